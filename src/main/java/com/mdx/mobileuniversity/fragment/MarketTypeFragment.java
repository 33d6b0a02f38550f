/*
 * Lets the user pick a market category. The market-type API is loaded with getType named as the
 * callback. The result, minus a leading "热门" entry, becomes a list of TextCell rows. Tapping a row
 * sends the clicked view's tag to "MarketAddBFragment" with code 11, then closes the activity.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.widget.TextCell;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MarketTypeFragment extends MFragment {
	private MPageListView mListView;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDividerHeight(1);
		// The framework calls the method named "getType" on this fragment with the response; until
		// then the list has no adapter.
		ApisFactory.getApiMMarketType().load(getContext(), this, "getType");
	}

	public void getType(Son son) {
		// Assumes the response builder is an MMarketTypeList.Builder.
		MAppMarket.MMarketTypeList.Builder markttype = (MAppMarket.MMarketTypeList.Builder) son
				.getBuild();
		// The count check keeps getMarketBuilder(0) from running on an empty list. Only the first
		// entry is tested, so a "热门" entry elsewhere stays in the list.
		if (markttype.getMarketCount() > 0
				&& markttype.getMarketBuilder(0).getTitle().equals("热门")) {
			markttype.removeMarket(0);
		}
		TypeAdapter adapter = new TypeAdapter(getContext(),
				markttype.getMarketList());
		mListView.setAdapter(adapter);
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_title, null);
		actionBar.setCustomView(view, layout);
		Button submit = (Button) view.findViewById(R.id.submit);
		// INVISIBLE hides the button but keeps its space in the header layout.
		submit.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("选择分类");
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

	/**
	 * Reuses convertView when given, which works only because every row this adapter creates is a
	 * TextCell.
	 */
	public class TypeAdapter extends MAdapter<MAppMarket.MMarketType> {

		public TypeAdapter(Context context, List<MAppMarket.MMarketType> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MAppMarket.MMarketType data = get(position);
			if (convertView == null) {
				convertView = new TextCell(getContext());
			}
			TextCell item = (TextCell) convertView;
			// The listener sends v.getTag(), so the value that reaches MarketAddBFragment is
			// whatever tag TextCell.set puts on the clicked view.
			item.set(data.getTitle(), data, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Frame.HANDLES.sentAll("MarketAddBFragment", 11,
							v.getTag());
					// Closing the activity returns the user to the screen that asked for a
					// category.
					getActivity().finish();
				}
			});
			return convertView;
		}

	}

}
