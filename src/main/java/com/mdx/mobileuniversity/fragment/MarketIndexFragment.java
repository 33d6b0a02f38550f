/*
 * Loads the market types on create. The getType callback then builds one equal-width tab and one
 * MarketProductFragment page per type, using matching indexes for both. Tab taps move the pager
 * and page changes recolour the tabs; disposeMsg type 0 jumps to the page whose type id equals the
 * message. setActionBar puts in a custom bar whose back button finishes the activity and whose
 * create button opens MarketAddFragment.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MViewPager;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppMarket;

import java.util.List;

/**
 * 跳蚤市场首页：每个分类一页商品，顶部为分类标签
 */
public class MarketIndexFragment extends MFragment {
	private MViewPager pager;
	private LinearLayout tabs;
	/**
	 * Null until getType runs. disposeMsg checks for this, and the pager adapter reads it on every
	 * getItem and getCount call.
	 */
	private List<MAppMarket.MMarketType> types;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_market_index);
		setId("MarketIndexFragment");
		pager = (MViewPager) findViewById(R.id.pager);
		tabs = (LinearLayout) findViewById(R.id.tabs);
		// The third argument names the callback method getType below, whose first parameter is the
		// MMarketTypeList.Builder that this API returns.
		ApisFactory.getApiMMarketType().load(getContext(), this, "getType");
	}

	public void getType(MAppMarket.MMarketTypeList.Builder builder, Son son) {
		types = builder.getMarketList();
		// Clearing first stops the tabs from doubling if getType runs again.
		tabs.removeAllViews();
		for (int i = 0; i < types.size(); i++) {
			final int ind = i;
			TextView tab = new TextView(getContext());
			tab.setText(types.get(i).getTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(ind);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				MarketProductFragment fragment = new MarketProductFragment();
				Bundle bundle = new Bundle();
				// Each page gets its own MMarketType under "arg", taken from types at the same
				// index as its tab.
				bundle.putSerializable("arg", types.get(position));
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public int getCount() {
				return types.size();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Colours the first tab here, because the page listener fires only on later page changes.
		select(0);
	}

	/**
	 * The tab at position gets 0xFFA810A6 and all other tabs get 0xFF666666; a position out of
	 * range leaves every tab at 0xFF666666.
	 */
	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? 0xFFA810A6 : 0xFF666666);
		}
	}

	/**
	 * 0: 切换到该分类（msg为分类id）
	 */
	@Override
	public void disposeMsg(int type, Object msg) {
		if (type == 0 && types != null) {
			for (int i = 0; i < types.size(); i++) {
				// msg is compared with equals, so it must be of the id's type. The loop does not
				// stop at a match, so if ids repeat, the last match wins.
				if (types.get(i).getId().equals(msg)) {
					pager.setCurrentItem(i);
				}
			}
		}
	}

	/**
	 * BaseActivity calls this, passing itself as context, before the fragment is committed. So
	 * this method works only from its own inflated bar view and never from the fragment's views.
	 */
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_treehole_actionbar, null);
		actionBar.setCustomView(view, layout);
		((TextView) view.findViewById(R.id.title)).setText("跳蚤市场");
		// INVISIBLE, not GONE, so the hidden view still takes up its space in the bar.
		view.findViewById(R.id.commons).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				F.startActivity(getContext(), MarketAddFragment.class, 0, null);
			}
		});
	}
}
