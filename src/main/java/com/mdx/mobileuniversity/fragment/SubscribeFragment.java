/*
 * Shows the user's own subscription feeds, first from a copy stored on the device and then
 * refreshed from the API, saving each fresh result back to storage. Before that, create checks for
 * a stored pending news entry under the key newsurl and may open it in a separate activity. The
 * create button in the action bar opens SubscribeAllFragment to browse all feeds. Any message that
 * reaches disposeMsg marks the list as stale, and the next resume reloads it.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MListView.OnDataLoaded;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.adapter.SubscribeAdapter;
import com.mdx.mobileuniversity.dataforamt.SubscribeDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppNews.MNews;
import com.mobile.api.proto.MAppNews.MRssList;
import com.umeng.analytics.MobclickAgent;

public class SubscribeFragment extends MFragment{
	
	private MPageListView mListView;
	/**
	 * Set by disposeMsg and cleared by resume; when it is true, the list must be fetched again
	 * once the fragment comes back.
	 */
	private boolean isdoload=false;

	@SuppressWarnings("deprecation")
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		MRssList.Builder build = MRssList.newBuilder();
		// Fills the builder from the copy that onDataLoaded saved under the same key, so the list
		// has content before the network answers; if nothing was saved, the builder stays empty.
		Helper.readBuilder("getApiMMyRss", build);
		
		MNews.Builder newbuild=MNews.newBuilder();
		Helper.readBuilder("newsurl", newbuild);
		// A non-empty url marks a pending news entry, and only a content value of 14 opens it
		// here; parseInt throws if content is not a decimal integer.
		if(!TextUtils.isEmpty(newbuild.getUrl())){
			if (Integer.parseInt(newbuild.getContent())==14) {
				Intent it = new Intent(getContext(), TitlePurpleAct.class);
				it.putExtra("className", NewsFragment.class.getName());
				it.putExtra("news", newbuild.build());
				getActivity().startActivity(it);
				// The entry is deleted only after it has been opened, so it is shown once; an
				// entry with any other content value stays in storage.
				Helper.deleteBuilder("newsurl");
			}
		}
		// The adapter starts with the cached builders, and the data format then handles the pages
		// loaded from the API.
		SubscribeAdapter adapter=new SubscribeAdapter(getContext(),build.getListBuilderList());
		
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setAdapter(adapter);
		mListView.setDataFormat(new SubscribeDataFormat());
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(0xffdfdfdf);
		mListView.setApiUpdate(ApisFactory.getApiMMyRss().set());
		mListView.setOnDataLoaded(new OnDataLoaded() {
			
			@Override
			public void onReload() {
				
			}
			
			@Override
			public void onDataLoaded(Son son) {
				// Each successful load replaces the saved copy that create reads at the start.
				Helper.saveBuilder("getApiMMyRss", (MRssList.Builder)son.getBuild());
			}
		});
		mListView.reload();
		setId("SubscribeFragment");
	}
	public void setActionBar(ActionBar actionbar,Context context) {
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		LayoutParams layout=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.gravity=Gravity.RIGHT;
		View view=LayoutInflater.from(context).inflate(R.layout.item_activity_actionbar, null);
		actionbar.setCustomView(view,layout);
		// The back button is hidden but keeps both its listener and its space.
		view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView title=(TextView) view.findViewById(R.id.title);
		TextView commons=(TextView) view.findViewById(R.id.commons);
		title.setText("订阅");
		view.findViewById(R.id.create).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				F.startActivity(getContext(), SubscribeAllFragment.class, 0, null);
			}
		});
		commons.setVisibility(View.INVISIBLE);
	}
	public void onResume() {
		super.onResume(); 
		MobclickAgent.onPageStart("订阅"); 
		MobclickAgent.onResume(getActivity());
	}
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd("订阅");
		MobclickAgent.onPause(getActivity());
	}
	/**
	 * The flag is cleared before the reload, so several messages that arrive before one resume
	 * cause only a single fetch.
	 */
	@Override
	protected void resume() {
		if(isdoload){
			isdoload=false;
			mListView.reload();
		}
	}
	/**
	 * what and obj are ignored; any message only marks the list for reload on the next resume.
	 */
	@Override
	public void disposeMsg(int what, Object obj) {
		isdoload=true;
	}
}
