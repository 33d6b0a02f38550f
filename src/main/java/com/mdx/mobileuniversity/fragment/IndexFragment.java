/*
 * Shows the home screen: a header of focus items above a list of modules, with a sticky view
 * revealed once the header scrolls up. create fills both from the index cached under "myindex",
 * then requests a fresh index with loadIndex named as the callback. list holds every module plus
 * two blank builders at the end. mlist, which the adapter shows, is list without the module named
 * "彩蛋"; loadIndex stores that module's description in the default SharedPreferences. loadIndex
 * rebuilds the rows only when a description changes, then refreshes the header and caches the
 * reply.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.IndexAdapter;
import com.mdx.mobileuniversity.widget.IndexHead;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppIndex;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends MFragment {
	private ListView mListView;
	protected View gourpinfo;
	private Button selfinfo, subscribe, activity;
	private IndexHead header;
	private IndexAdapter indexAdapter;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_indexview);
		mListView = (ListView) findViewById(R.id.listview);
		header = new IndexHead(getActivity());
		gourpinfo = findViewById(R.id.sticky);
		gourpinfo.setVisibility(View.GONE);
		list = new ArrayList<MAppIndex.MMdoule.Builder>();
		mlist = new ArrayList<MAppIndex.MMdoule.Builder>();
		indexAdapter = new IndexAdapter(getContext());
		mListView.addHeaderView(header);
		mListView.setAdapter(indexAdapter);
		mListView.setOnScrollListener(onscroll);
		MAppIndex.MIndex.Builder mindex = MAppIndex.MIndex.newBuilder();
		Helper.readBuilder("myindex", mindex);
		list.addAll(mindex.getModuleBuilderList());
		// Two blank modules always follow the real ones; their names are empty, so they pass the
		// filter and reach the adapter. For example, cached A, 彩蛋, B gives list A, 彩蛋, B, blank,
		// blank and mlist A, B, blank, blank.
		list.add(MAppIndex.MMdoule.newBuilder());
		list.add(MAppIndex.MMdoule.newBuilder());
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getName().equals("彩蛋")) {
				mlist.add(list.get(i));
			}
		}
		indexAdapter.AddAll(mlist);
		header.set(mindex.getFocusList());
		ApisFactory.getApiMIndex().load(getContext(), this, "loadIndex", "3");
	}

	public void reloadShow() {
		indexAdapter.notifyDataSetChanged();
	}
	private List<MAppIndex.MMdoule.Builder> list;
	private List<MAppIndex.MMdoule.Builder> mlist;

	public void loadIndex(MAppIndex.MIndex.Builder builder, final Son son) {
		if (son.getError() == 0) {
			MAppIndex.MIndex.Builder mindex = builder;
			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(Frame.CONTEXT);
			boolean checkeggs = false;
			int count = 0;
			// If several modules share that name, the index of the last one is kept.
			for (int j = 0; j < mindex.getModuleCount(); j++) {
				if (mindex.getModuleBuilderList().get(j).getName()
						.equals("彩蛋")) {
					checkeggs = true;
					count = j;
				}
			}
			if(checkeggs) {
				sp.edit().putString("彩蛋", mindex.getModuleBuilderList().get(count).getDesc()).commit();
			} else {
				// When the module is absent the stored value is reset to an empty string, so an
				// old description does not linger.
				sp.edit().putString("彩蛋", "").commit();
			}
			if (list.size() != 0) {
				// Descriptions are compared position by position, and the first difference
				// triggers a full rebuild. A module whose name changed but whose description did
				// not leaves the rows as they are.
				for (int i = 0; i < mindex.getModuleCount(); i++) {
					if (!list.get(i).getDesc()
							.equals(mindex.getModuleBuilderList().get(i)
									.getDesc())) {
						// Both lists are cleared first so that the modules and blanks are not
						// added twice.
						list.clear();
						mlist.clear();
						list.addAll(mindex.getModuleBuilderList());
						list.add(MAppIndex.MMdoule.newBuilder());
						list.add(MAppIndex.MMdoule.newBuilder());
						for (int j = 0; j < list.size(); j++) {
							if (!list.get(j).getName().equals("彩蛋")) {
								mlist.add(list.get(j));
							}
						}
						indexAdapter.clear();
						indexAdapter.AddAll(mlist);
						break;
					}
				}
			} else {
				mlist.clear();
				list.addAll(mindex.getModuleBuilderList());
				list.add(MAppIndex.MMdoule.newBuilder());
				list.add(MAppIndex.MMdoule.newBuilder());
				for(int j = 0; j < list.size(); j++){
					if(!list.get(j).getName().equals("彩蛋")){
						mlist.add(list.get(j));
					}
				}
				indexAdapter.clear();
				indexAdapter.AddAll(mlist);
			}
			// The header and the cache are updated on every successful reply, whether or not the
			// rows were rebuilt.
			header.set(mindex.getFocusList());
			Helper.saveBuilder("myindex", builder);
		}
	}
	protected AbsListView.OnScrollListener onscroll = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The sticky view shows once the header's bottom edge reaches or rises above the
			// sticky view's own bottom. INVISIBLE, unlike the GONE set in create, keeps the view's
			// layout space.
			if (header.getBottom() <= gourpinfo.getBottom()) {
				gourpinfo.setVisibility(View.VISIBLE);
			} else {
				gourpinfo.setVisibility(View.INVISIBLE);
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(getActivity());
	}
}
