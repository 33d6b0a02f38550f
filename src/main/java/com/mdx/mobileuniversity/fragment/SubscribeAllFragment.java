/*
 * Shows a paged list of every subscription feed the API returns, formatted by
 * SubscribeAllDataFormat, under a custom action bar with a back button and a fixed title. create
 * wires the list to its API request and starts the first load, setActionBar builds the bar, and
 * onResume and onPause report the start and end of the page to the analytics agent.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.SubscribeAllDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.umeng.analytics.MobclickAgent;

public class SubscribeAllFragment extends MFragment{
	
	private MPageListView mListView;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		// The list view can only be found after setContentView, because it belongs to the
		// frg_listview layout.
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDataFormat(new SubscribeAllDataFormat());
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(0xffdfdfdf);
		// The request must be attached before reload, which starts the first fetch; it takes no
		// arguments, unlike the per-feed request in SubscribeDetailFragment.
		mListView.setApiUpdate(ApisFactory.getApiMAllRss().set());
		mListView.reload();
	}
	public void setActionBar(ActionBar actionbar,Context context) {
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		LayoutParams layout=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.gravity=Gravity.RIGHT;
		View view=LayoutInflater.from(context).inflate(R.layout.item_treehole_actionbar, null);
		// Both the back button and the title close the hosting activity, so tapping either one
		// leaves this screen.
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		actionbar.setCustomView(view,layout);
		TextView title=(TextView) view.findViewById(R.id.title);
		TextView commons=(TextView) view.findViewById(R.id.commons);
		title.setText("订阅");
		// The shared bar layout also has a create button and a commons text; both are hidden with
		// INVISIBLE rather than GONE, so they still take up their space.
		view.findViewById(R.id.create).setVisibility(View.INVISIBLE);
		commons.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	public void onResume() {
		super.onResume(); 
		// The start and end calls use the same page name so the analytics agent can pair them.
		MobclickAgent.onPageStart("订阅"); 
		MobclickAgent.onResume(getActivity());
	}
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd("订阅");
		MobclickAgent.onPause(getActivity());
	}
}
