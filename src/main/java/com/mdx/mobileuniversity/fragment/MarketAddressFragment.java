/*
 * Picker of campus address for the listing form. It builds a fixed two-entry list of MMarketType
 * values whose id equals their title and shows one text cell per entry. Tapping a cell sends code
 * 12 with the cell's tag to MarketAddBFragment and closes the picker.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.widget.TextCell;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MarketAddressFragment extends MFragment {

	private MPageListView mListView;

	@Override
	protected void create(Bundle savedInstanceState) {
		this.setContentView(R.layout.frg_listview);
		mListView = (MPageListView) this.findViewById(R.id.listview);
		mListView.setDividerHeight(1);
		// The list is built locally; no request is made.
		MAppMarket.MMarketTypeList.Builder markttype = MAppMarket.MMarketTypeList
				.newBuilder();
		MAppMarket.MMarketType.Builder mb = MAppMarket.MMarketType.newBuilder();
		// Id and title are the same string, so the address tag MarketAddBFragment sends matches
		// what it displays.
		mb.setId("鼓楼校区");
		mb.setTitle("鼓楼校区");
		markttype.addMarket(mb);
		mb = MAppMarket.MMarketType.newBuilder();
		mb.setId("仙林校区");
		mb.setTitle("仙林校区");
		markttype.addMarket(mb);
		TypeAdapter adapter = new TypeAdapter(getContext(),
				markttype.getMarketList());
		mListView.setAdapter(adapter);
	}

	public class TypeAdapter extends MAdapter<MAppMarket.MMarketType> {

		public TypeAdapter(Context context, List<MAppMarket.MMarketType> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MAppMarket.MMarketType mMarketType = this.get(position);
			// A recycled cell is reused; only a missing one creates a new TextCell.
			if (convertView == null) {
				convertView = new TextCell(getContext());
			}
			TextCell cell = (TextCell) convertView;
			// The listener is set on every bind and sends v.getTag(); MarketAddBFragment casts
			// that payload to MMarketType, so the tag given by TextCell.set must be the row's
			// MMarketType.
			cell.set(mMarketType.getTitle(), mMarketType, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Frame.HANDLES.sentAll("MarketAddBFragment",
							12, v.getTag());
					// Closing returns to the form, which already holds the pick.
					getActivity().finish();
				}
			});
			return convertView;
		}
	}

	/**
	 * Only the title is set.
	 */
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("选择分类");
	}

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
