/*
 * Lists the punch-in records for one student number and shows that person's details in the header.
 * The number comes from the "daka_info" preferences on create, or from a "DAKA" broadcast sent
 * after the SignInfoDialog is filled in. Either source calls apiaction, whose reply goes to
 * dakalist, which fills the list. With no stored number the dialog opens first, and the profile
 * button reopens it to change the person.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.SignInInfoAdapter;
import com.mdx.mobileuniversity.dialog.SignInfoDialog;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

public class SignInInfofragment extends MFragment {
	private View back;
	private ListView listView;
	private TextView yidaka;
	private View profile;
	private SharedPreferences daka_info;	
	private TextView name;
	private TextView account;
	private TextView time;
	private String xuehao;
	private String xingming;
	private String cishu;
	private TextView timesView;
	/**
	 * Fills the header from the broadcast extras and marks the card as punched. It then reloads
	 * the list for the number just received.
	 */
	private BroadcastReceiver punchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("DAKA")) {
				xuehao=intent.getStringExtra("xuehao");
				xingming=intent.getStringExtra("name");
				cishu=intent.getStringExtra("cishu");
				name.setText(xingming);
				account.setText(xuehao);
				time.setText(cishu);
				yidaka.setText("已打卡");
				timesView.setText("次");
			}
			apiaction(xuehao);
		}
	};
	
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_daka);
		back=findViewById(R.id.daka_back);
		profile=findViewById(R.id.daka_profile);
		name=(TextView)findViewById(R.id.daka_name);
		account=(TextView)findViewById(R.id.daka_xuehao);
		time=(TextView)findViewById(R.id.daka_cishu);
		listView=(ListView)findViewById(R.id.dakalist);
		yidaka=(TextView)findViewById(R.id.yidaka);
		timesView = (TextView) findViewById(R.id.cishu);
		/**
		 * 监听广播DAKA
		 */
		IntentFilter itf = new IntentFilter();
		itf.addAction("DAKA");
		// "DAKA" comes from this app's own dialog: not exported where the platform asks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(punchReceiver, itf, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(punchReceiver, itf);
		}
		/**
		 * 获取用户信息
		 */
		daka_info=getActivity().getSharedPreferences("daka_info", Context.MODE_PRIVATE);
			if(daka_info.getString("daka_xuehao", "").equals("")){
				showdialog();
			}else{
				apiaction(daka_info.getString("daka_xuehao", ""));
			}
		/**
		 * 返回
		 */
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog();
			}
		});
	}
	/**
	 * The same number is passed as both request arguments. The string "dakalist" matches the
	 * callback method below.
	 */
	public void apiaction(String xuehao) {
		ApisFactory.getApiMSignInInDetail().load(getContext(), this, "dakalist",xuehao,xuehao);
	}
	/**
	 * Only error code 0 fills the list, with one row per entry in getBusBuilderList(). Any other
	 * code shows an error toast and leaves the previous list in place.
	 */
	public void dakalist(MSystem.MSignInList.Builder mb,Son son){
		MSystem.MSignInList.Builder ml=(MSystem.MSignInList.Builder)son.getBuild();
		if(son.getError()==0){
			SignInInfoAdapter adapter=new SignInInfoAdapter(getContext(), ml.getBusBuilderList());
			listView.setAdapter(adapter);
		}else{
			Helper.toast("出错了",getContext());
		}
		
	}
	private void showdialog() {
		SignInfoDialog dialog=new SignInfoDialog(getContext(),R.style.Dialog);
		dialog.show();
		
	}
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("打卡");
		MobclickAgent.onResume(getActivity());
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("打卡");
		MobclickAgent.onPause(getActivity());
	}
	@Override
	protected void destroy() {
		getContext().unregisterReceiver(punchReceiver);
	}
}
