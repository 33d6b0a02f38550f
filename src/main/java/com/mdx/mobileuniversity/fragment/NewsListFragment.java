/*
 * Shows the news list from the news-list API, with NewsDataFormat building the rows. Before that,
 * create checks a news builder stored under "newsurl". If it has a URL and its content is 11,
 * create opens that item in NewsFragment inside TitlePurpleAct and deletes the stored copy.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.dataforamt.NewsDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppNews;
import com.umeng.analytics.MobclickAgent;

public class NewsListFragment extends MFragment {
	private MPageListView mListView;
	private MAppNews.MRss rss;
	private TextView title;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		rss = (MAppNews.MRss) getActivity().getIntent().getSerializableExtra("rss");
		// title is never assigned in this fragment
		if (rss != null && title != null) {
			title.setText(rss.getTitle());
		}
		MAppNews.MNews.Builder news = MAppNews.MNews.newBuilder();
		// Fills the empty builder from the copy saved under "newsurl"; if nothing is saved, the
		// URL stays empty and the check below fails.
		Helper.readBuilder("newsurl", news);
		// Short-circuiting means the content is parsed only when a URL exists. Non-numeric content
		// then throws NumberFormatException.
		if (!TextUtils.isEmpty(news.getUrl())
				&& Integer.parseInt(news.getContent()) == 11) {
			Intent intent = new Intent(getContext(), TitlePurpleAct.class);
			intent.putExtra("className", NewsFragment.class.getName());
			intent.putExtra("news", news.build());
			getActivity().startActivity(intent);
			// Deleting after launch makes the stored item open only once, not on every later
			// create.
			Helper.deleteBuilder("newsurl");
		}
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDataFormat(new NewsDataFormat());
		mListView.setDividerHeight(1);
		// Opaque white behind the rows.
		mListView.setBackgroundColor(0xffffffff);
		mListView.setApiUpdate(ApisFactory.getApiMNewsList().set());
		mListView.reload();
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("新闻");
	}
/**
 * 友盟提供，用户统计数据
 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新闻");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新闻");
		MobclickAgent.onPause(getActivity());
	}
}
