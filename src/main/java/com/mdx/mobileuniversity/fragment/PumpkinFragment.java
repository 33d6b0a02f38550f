/*
 * Shows the chat index list on top of QuickReturnFragment. create wires the inherited list,
 * header, placeholder and sticky view before init(), then loads the chat index with getData as
 * callback. getData reveals the sticky view and appends the entries. A broadcast receiver for
 * F.POST_MESSAGE_BRODCAST updates the time of the matching chat. F.isInPumpkAct is true, and the
 * receiver registered, from create until destroy.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.quickreturn.QuickReturnListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitleTransparentAct;
import com.mdx.mobileuniversity.adapter.PumpkinAdapter;
import com.mdx.mobileuniversity.widget.PumpkinHead;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppChat;

import java.util.ArrayList;

public class PumpkinFragment extends QuickReturnFragment {
	private PumpkinAdapter mPumpkinAdapter;
	private View mGua;
	private MyBroadcastReciver receive = new MyBroadcastReciver();

	@SuppressWarnings("unchecked")
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_pumpkin_list);
		mListView = (QuickReturnListView) findViewById(R.id.listview);
		PumpkinHead head = new PumpkinHead(getActivity());
		mPlaceHolder = head.placeholder;
		mHeader = head;
		mQuickReturnView = findViewById(R.id.sticky);
		mGua = findViewById(R.id.gua);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(F.POST_MESSAGE_BRODCAST);
		// Registered on the context here and unregistered in destroy; the two calls must stay
		// paired.
		getContext().registerReceiver(receive, intentFilter);
		LoadingShow = true;
		F.isInPumpkAct = true;
		mGua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens PumpkinPairFragment inside a TitleTransparentAct.
				Intent i = new Intent(getContext(), TitleTransparentAct.class);
				i.putExtra("className", PumpkinPairFragment.class.getName());
				getContext().startActivity(i);
			}
		});

		// The adapter starts empty so getAdapter returns it before the chat index arrives.
		mPumpkinAdapter = new PumpkinAdapter(getContext(),
				new ArrayList<MAppChat.MChatIndex.Builder>());
		ApisFactory.getApiMChatIndex().load(getContext(), this, "getData");
		// Kept hidden until getData receives the first result.
		mQuickReturnView.setVisibility(View.INVISIBLE);
		init();
		F.clearNotify(0);
	}

	public void getData(MAppChat.MChatList.Builder builder, Son son) {
		mQuickReturnView.setVisibility(View.VISIBLE);
		mPumpkinAdapter.AddAll(builder.getChatBuilderList());
	}

	@Override
	public MAdapter<?> getAdapter() {
		return mPumpkinAdapter;
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(F.POST_MESSAGE_BRODCAST)) {
				MAppChat.MChat mc = (MAppChat.MChat) intent.getSerializableExtra("message");
				// Linear scan that stops at the first chat whose targetid equals the message's
				// userid; if none matches, the list is left unchanged.
				for (int i = 0; i < mPumpkinAdapter.getCount(); i++) {
					MAppChat.MChatIndex.Builder mci = mPumpkinAdapter
							.get(i);
					if (mci.getTargetid().equals(mc.getUserid())) {
						boolean flag = true;
						flag = TextUtils.isEmpty(mc.getContent()) ? flag
								: (!flag);
						flag = TextUtils.isEmpty(mc.getImg()) ? flag : (!flag);
						if (flag) {
							mci.setTime(mc.getCreatetime());
						} else {
							mci.setTime(mc.getCreatetime());
						}
						// Refreshes the rows so the new time shows, then returns without scanning
						// further.
						mPumpkinAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("南瓜");
		actionBar.setSubtitle("和水果聊天");
	}

	@Override
	protected void resume() {
		// Refreshes rows on resume so changes made to adapter entries while paused are shown.
		mPumpkinAdapter.notifyDataSetChanged();
	}

	@Override
	protected void destroy() {
		// Clears the flag and unregisters the receiver before the base teardown runs.
		F.isInPumpkAct = false;
		getContext().unregisterReceiver(receive);
		super.destroy();
	}
}
