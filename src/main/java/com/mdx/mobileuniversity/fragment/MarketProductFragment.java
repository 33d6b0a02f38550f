/*
 * Shows a paged list of market items for the single market type passed in the fragment arguments,
 * loaded through the market-list API and turned into rows by MarketProductDataFormat. The action
 * bar gets a custom header whose title tap closes the activity. disposeMsg handles incoming
 * messages: type 0 reloads when the id matches a listed item, and type 1 reloads when it concerns
 * this type, also notifying "MarketIndexFragment". Page start, end, resume and pause are reported
 * to MobclickAgent.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.MarketProductAdapter;
import com.mdx.mobileuniversity.dataforamt.MarketProductDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

public class MarketProductFragment extends MFragment {
	private MPageListView mListView;
	private MAppMarket.MMarketType marketType;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		marketType = (MAppMarket.MMarketType) getArguments().getSerializable("arg");

		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDataFormat(new MarketProductDataFormat());
		mListView.setDividerHeight(0);
		// The request carries this type's id, so the list holds only items of this market type.
		mListView.setApiUpdate(ApisFactory.getApiMMarketList()
				.set(marketType.getId()));
		setId("MarketProductFragment");
		mListView.setOnDataLoaded(new MListView.OnDataLoaded() {

			@Override
			public void onReload() {

			}

			@Override
			public void onDataLoaded(Son son) {

			}
		});
		// First load; later reloads come only from disposeMsg.
		mListView.reload();
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("");
		actionBar.setSubtitle("");
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_treehole_actionbar, null);
		actionBar.setCustomView(view, layout);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView commons = (TextView) view.findViewById(R.id.commons);
		title.setText("");
		view.findViewById(R.id.create).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		commons.setVisibility(View.INVISIBLE);
	}

	@Override
	public void disposeMsg(int type, Object msg) {

		if (type == 0) {
			MarketProductAdapter ada = (MarketProductAdapter) mListView
					.getListAdapter();
			// Each adapter row is an array of builders, so every item in every row is compared.
			// The break leaves only the inner loop, so a match in a second row reloads again.
			for (MAppMarket.MMarket.Builder[] mm : ada.getList()) {
				for (MAppMarket.MMarket.Builder m : mm) {
					if (m.getId().equals(msg)) {
						mListView.reload();
						break;
					}
				}
			}

		} else if (type == 1) {
			// A type-1 message naming this type forwards code 0 with the id to
			// "MarketIndexFragment" before reloading.
			if (marketType.getId().equals(msg)) {
				Frame.HANDLES.sentAll("MarketIndexFragment", 0,
						marketType.getId());
				mListView.reload();
			}
			// The type with id "0" reloads on any type-1 message. If msg is also "0", both
			// branches run and it reloads twice.
			if (marketType.getId().equals("0")) {
				mListView.reload();
			}
		}
	}
/**
 * 友盟提供，用户统计数据
 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("跳蚤市场");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跳蚤市场");
		MobclickAgent.onPause(getActivity());
	}

}
