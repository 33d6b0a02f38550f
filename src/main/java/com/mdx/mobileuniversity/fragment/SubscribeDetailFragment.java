/*
 * Shows the news items of one subscription feed as a paged list formatted by
 * SubscribeDetailDataFormat. The feed comes from the launching intent under the extra "rss".
 * setActionBar builds the custom bar and stores its title view in a field. create then replaces
 * that title with the feed's title and loads the feed's news by its id. The lifecycle hooks report
 * page visits to the analytics agent.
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
import com.mdx.mobileuniversity.dataforamt.SubscribeDetailDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppNews;
import com.umeng.analytics.MobclickAgent;

public class SubscribeDetailFragment extends MFragment{
	
	/**
	 * Assigned only in setActionBar, so create depends on that method having run before it.
	 */
	private TextView title;
	private MPageListView mListView;
	private MAppNews.MRss rss;

	@SuppressWarnings("deprecation")
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		// The feed is read from the activity's intent, so whoever starts this screen must put an
		// MAppNews.MRss under the key rss.
		rss=(MAppNews.MRss) getActivity().getIntent().getSerializableExtra("rss");
		// Overwrites the placeholder title that setActionBar set with the feed's own title.
		title.setText(rss.getTitle());
		
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDataFormat(new SubscribeDetailDataFormat());
		mListView.setDividerHeight(1);
		mListView.setBackgroundColor(0xffdfdfdf);
		// The request takes the feed id as its parameter, so each feed gets its own news list.
		mListView.setApiUpdate(ApisFactory.getApiMRssNews().set(rss.getId()));
		mListView.reload();
	}
	public void setActionBar(ActionBar actionbar,Context context) {
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		LayoutParams layout=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.gravity=Gravity.RIGHT;
		View view=LayoutInflater.from(context).inflate(R.layout.item_treehole_actionbar, null);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		actionbar.setCustomView(view,layout);
		title=(TextView) view.findViewById(R.id.title);
		TextView commons=(TextView) view.findViewById(R.id.commons);
		// This placeholder title stays only until create sets the feed title.
		title.setText("订阅");
		view.findViewById(R.id.create).setVisibility(View.INVISIBLE);
		commons.setVisibility(View.INVISIBLE);
		// Tapping the title also closes the activity, in the same way as the back button.
		view.findViewById(R.id.title).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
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
}
