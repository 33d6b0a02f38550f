/*
 * Runs a pairing screen that shows the current user's avatar, nickname and flower count, then
 * waits for a push broadcast carrying the other side's answer. create inflates the layout, binds
 * the views, registers the inner receiver for F.POST_BRODCAST and reads userid, userimg and type
 * from the host activity's intent. destroy clears F.isInTalkAct and unregisters that same
 * receiver, so the two calls must come as a pair. The receiver acts only on push messages of type
 * "4". hideLoad, noLoad and showLoad switch the waiting views faces, line, cancle and loading
 * between shown and hidden.
 */
package com.mdx.mobileuniversity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.data.PushMessage;
import com.mdx.mobileuniversity.widget.PairSucess;
import com.mdx.mobileuniversity.widget.PairUnSucess;
import com.mobile.api.proto.MSystem;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PumpkinPairFragment extends MFragment {

	/**
	 * One instance is kept for the fragment's lifetime so that unregisterReceiver in destroy gets
	 * the exact object registered in create.
	 */
	private MyBroadcastReciver receive = new MyBroadcastReciver();
	public TextView loading, name, level;
	public String userimg;
	public MImageView headview;
	/**
	 * faces, line, cancle and loading are the waiting views; sline is the one that hideLoad and
	 * noLoad turn visible while the others go away.
	 */
	public View faces, cancle, line, sline;
	public PairSucess mPairSucess;
	public PairUnSucess mPairUnSucess;

	public String userid;
	public int type = 0;

	@Override
	protected void create(Bundle arg0) {
		setContentView(R.layout.frg_pumpkinpair);

		loading = (TextView) findViewById(R.id.loading);
		name = (TextView) findViewById(R.id.name);
		level = (TextView) findViewById(R.id.level);
		line = findViewById(R.id.line);
		sline = findViewById(R.id.sline);
		faces = findViewById(R.id.faces);
		cancle = findViewById(R.id.cancle);
		headview = (MImageView) findViewById(R.id.headview);
		headview.setCircle(true);
		headview.setObj(F.USER.getHeadImg());
		mPairSucess = (PairSucess) findViewById(R.id.sucess);
		mPairUnSucess = (PairUnSucess) findViewById(R.id.unsucess);

		name.setText(F.USER.getNickname());
		level.setText("鲜花数:" + F.USER.getFlower());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(F.POST_BRODCAST);
		getContext().registerReceiver(receive, intentFilter);
		// getExtras() is dereferenced directly, so the host intent needs a non-null extras bundle
		// by the time create runs.
		userid = getActivity().getIntent().getExtras().getString("userid");
		userimg = getActivity().getIntent().getExtras().getString("userimg");
		type = getActivity().getIntent().getIntExtra("type", 0);
	}

	public void mchatCall(MSystem.MRet.Builder build, Son son) {
		son.getError();
	}

	/**
	 * Fades over 500 ms to alpha 0 and leaves visibility alone, so the views keep their layout
	 * space; noLoad instead removes them at once with GONE.
	 */
	public void hideLoad() {
		sline.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(faces).alpha(0).setDuration(500);
		ViewPropertyAnimator.animate(line).alpha(0).setDuration(500);
		ViewPropertyAnimator.animate(cancle).alpha(0).setDuration(500);
		ViewPropertyAnimator.animate(loading).alpha(0).setDuration(500);
	}

	public void noLoad() {
		sline.setVisibility(View.VISIBLE);
		faces.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		cancle.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

	/**
	 * Only animates alpha back to 1, so views made GONE by noLoad stay GONE after this call.
	 */
	public void showLoad() {
		ViewPropertyAnimator.animate(faces).alpha(1).setDuration(500);
		ViewPropertyAnimator.animate(line).alpha(1).setDuration(500);
		ViewPropertyAnimator.animate(cancle).alpha(1).setDuration(500);
		ViewPropertyAnimator.animate(loading).alpha(1).setDuration(500);
		ViewPropertyAnimator.animate(sline).alpha(1).setDuration(500);
	}

	public void setActionBar(ActionBar bar, Context context) {
		// type is read again from the intent here, so the title depends only on the "type" extra:
		// 0 or a missing extra gives the title plus subtitle, any other value gives the single
		// title.
		userimg = ((Activity) context).getIntent().getIntExtra("userimg", 0) + "";
		type = ((Activity) context).getIntent().getIntExtra("type", 0);
		if (type == 0) {
			bar.setTitle("南瓜");
			bar.setSubtitle("和水果聊天");
		} else {
			bar.setTitle("呼叫");
		}
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(F.POST_BRODCAST)) {

				// type and state are compared with the literal on the left, so a null field never
				// throws: a null type is ignored and a null state takes the refusal branch.
				PushMessage pm = (PushMessage) intent.getSerializableExtra("message");
				if ("4".equals(pm.type)) {
					// State "1" closes the host activity; any other state reuses the failure panel
					// with its background and a refusal message.
					if ("1".equals(pm.state)) {
						getActivity().finish();
					} else {
						mPairUnSucess.imageview.setBackgroundResource(R.drawable.bg_pair_fail);
						mPairUnSucess.setCall("对方拒绝");
						mPairUnSucess.show();
					}
				}
			}
		}
	}

	@Override
	protected void destroy() {
		// Runs before unregistering; it clears the shared flag F.isInTalkAct whether or not any
		// message arrived.
		F.isInTalkAct = false;
		getContext().unregisterReceiver(receive);
	}
}
