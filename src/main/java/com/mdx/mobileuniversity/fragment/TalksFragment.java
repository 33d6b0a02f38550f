package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.TalkingDataForamt;
import com.mdx.mobileuniversity.dataforamt.TreeHoldMDataForamt;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppTreeHole;
import com.umeng.analytics.MobclickAgent;

public class TalksFragment extends MFragment {
	private MPageListView mListViewsx; // 私信列表
	private MPageListView mListViewpl; // 评论列表
	private View msx;
	private View mpl;
	private TextView sxnum;
	private TextView plnum;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_talsing);
		setId("TalksFragment");
		mListViewsx = (MPageListView) findViewById(R.id.listviewsx);
		mListViewpl = (MPageListView) findViewById(R.id.listviewpl);
		msx=findViewById(R.id.sx);
		mpl=findViewById(R.id.pl);
		sxnum=(TextView) findViewById(R.id.sxnum);
		plnum=(TextView) findViewById(R.id.plnum);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(F.POST_MESSAGE_BRODCAST);
		getContext().registerReceiver(receive, intentFilter);
		msx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListViewsx.setVisibility(View.VISIBLE);
				mListViewpl.setVisibility(View.GONE);
				msx.setBackgroundResource(R.drawable.default_bt_background_wight);
				mpl.setBackgroundResource(R.drawable.bt_background_gray);
			}
		});
		mpl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListViewpl.setVisibility(View.VISIBLE);
				mListViewsx.setVisibility(View.GONE);
				mpl.setBackgroundResource(R.drawable.default_bt_background_wight);
				msx.setBackgroundResource(R.drawable.bt_background_gray);
			}
		});
		F.isInPumpkAct=true;
		mListViewsx.setDataFormat(new TalkingDataForamt());
		mListViewsx.setApiUpdate(ApisFactory.getApiMChatIndex().set());
		mListViewsx.setOnDataLoaded(new MListView.OnDataLoaded() {
			@Override
			public void onDataLoaded(Son son) {

			}

			@Override
			public void onReload() {
				ApisFactory.getApiMGetMsgCount().load(getContext(), TalksFragment.this, "msgs");

			}
		});
		mListViewsx.reload();
		mListViewpl.setDataFormat(new TreeHoldMDataForamt(false));
		mListViewpl.setApiUpdate(ApisFactory.getApiMTreeHoleNewComment()
				.set());
		mListViewpl.reload();
	}
    public void msgs(Son son){
    	if(son.getError()==0){
    		MAppTreeHole.MMsgCount.Builder msgcount=(MAppTreeHole.MMsgCount.Builder) son.getBuild();
    		if(msgcount.getChat()>0){
    			sxnum.setVisibility(View.VISIBLE);
    			sxnum.setText(msgcount.getChat()+"");
    		}else{
    			sxnum.setVisibility(View.GONE);
    		}
    		if(msgcount.getComment()>0){
    			plnum.setVisibility(View.VISIBLE);
    			plnum.setText(msgcount.getComment()+"");
    		}else{
    			plnum.setVisibility(View.GONE);
    		}
    	}
      }
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_title, null);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 getActivity().finish();
				 
			}
		});
		view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		actionBar.setCustomView(view, layout);
		((Button) view.findViewById(R.id.submit)).setVisibility(View.INVISIBLE);
		// 标题设置
		((TextView) view.findViewById(R.id.title)).setText("我的消息");
	}
	@Override
	protected void resume() {
		F.isInPumpkAct=true;
		ApisFactory.getApiMGetMsgCount().load(getContext(), this, "msgs");
	}
	@Override
	protected void pause() {
		F.isInPumpkAct=false;
	}
	@Override
	protected void destroy() {
		F.isInPumpkAct=false;
		getContext().unregisterReceiver(receive);
		super.destroy();
	}
	///////////  消息接收器  ///////////////////////////////////
	private MyBroadcastReciver receive= new MyBroadcastReciver();
	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ApisFactory.getApiMGetMsgCount().load(getContext(), TalksFragment.this, "msgs");
			mListViewsx.reload();
		}
	}
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("树洞");
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("树洞");
        MobclickAgent.onPause(getActivity());
    }
}
