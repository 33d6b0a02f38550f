/*
 * Hosts the two-step listing form in a pager whose swiping is turned off, with step A on page 0
 * and step B on page 1. Both steps share one MAddMarket builder and step A also gets the photo
 * path list. The action bar is rebuilt on each page change: page 0 shows a next button that
 * validates step A before moving on, and page 1 shows a submit button that validates step B, reads
 * each photo into bytes and sends the builder. The reply goes to addMarket(Son), which notifies
 * the product list and closes the screen.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MViewPager;
import com.mdx.framework.widget.viewpagerindicator.CirclePageIndicator;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MarketAddFragment extends MFragment {

	public MViewPager mContentView;
	public CirclePageIndicator mIndicator;
	public ArrayList<MFragment> fragments = new ArrayList<MFragment>();
	/**
	 * One builder passed to both steps, so each page fills its own fields of the same request.
	 */
	public MAppMarket.MAddMarket.Builder addMarket = MAppMarket.MAddMarket.newBuilder();

	private MarketAddAFragment addAFragment;
	private MarketAddBFragment addBFragment;
	private ActionBar actionBar;
	/**
	 * Filled by step A and read only at submit time.
	 */
	private ArrayList<String> photospath = new ArrayList<String>();

	@Override
	protected void create(Bundle savedInstanceState) {
		this.setContentView(R.layout.frg_market_add);

		mContentView = (MViewPager) this
				.findViewById(R.id.framework_banner_viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.framework_banner_indicator);
		LoadingShow = true;
		addAFragment = new MarketAddAFragment(addMarket, this, photospath);
		fragments.add(addAFragment);

		addBFragment = new MarketAddBFragment(addMarket, this);
		fragments.add(addBFragment);

		// The adapter hands out the prebuilt instances in fragments, so insertion order A then B
		// fixes page indexes 0 and 1.
		mContentView.setAdapter(new MFragmentAdapter(getActivity()
				.getSupportFragmentManager()));
		mIndicator.setViewPager(mContentView);
		mContentView
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Uses the actionBar field stored by setActionBar, so setActionBar must
						// run before any page change.
						if (position == 0) {
							setActionOne(actionBar, getContext());
						} else {
							setActionSec(actionBar, getContext());
						}
						mIndicator.onPageSelected(position);
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						mIndicator.onPageScrolled(position, positionOffset,
								positionOffsetPixels);

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						mIndicator.onPageScrollStateChanged(state);
					}
				});
		// With swiping off, page 1 is reachable only through the next button, which requires step
		// A to validate first.
		mContentView.setScrollAble(false);
	}

	public class MFragmentAdapter extends FragmentPagerAdapter {

		public MFragmentAdapter(FragmentManager fm) {
			super(fm);
			initFramgent();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((MFragment) object).clearView();
			super.destroyItem(container, position, object);
		}

	}

	public void initFramgent() {
	}

	/**
	 * Header for page 1; the back button closes the activity and the submit button sends the
	 * listing.
	 */
	public void setActionSec(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_tiaozfb, null);
		actionBar.setCustomView(view, layout);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Button sumbit = (Button) view.findViewById(R.id.submit);
		sumbit.setText("完成");
		sumbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With true, a failed check toasts the last failing message and nothing is sent.
				if (addBFragment.checkEditOk(true)) {
					// Images are set afresh at submit time, so a repeat tap after a failed request
					// sends each once; a photo that can no longer be read stops the submit.
					addMarket.clearImgs();
					for (String path : photospath) {
						ByteString img = getBytestring(path);
						if (img == null) {
							Helper.toast("提交失败", getContext());
							return;
						}
						addMarket.addImgs(img);
					}
					// The string matches the name of addMarket(Son) below, which handles the
					// reply.
					ApisFactory.getApiMAddMarket().load(getContext(),
							MarketAddFragment.this, "addMarket",
							addMarket);
				}
			}
		});
		TextView tilte = (TextView) view.findViewById(R.id.title);
		tilte.setText("发布商品");
	}

	/**
	 * On error 0 it broadcasts code 1 with the chosen type id to MarketProductFragment, closes the
	 * activity, then toasts; a non-zero error does nothing here.
	 */
	public void addMarket(Son obj) {
		if (obj.getError() == 0) {
			
			Frame.HANDLES.sentAll("MarketProductFragment",
					1, addMarket.getType());
			getActivity().finish();
			Helper.toast("添加成功",getContext());
		}
	}

	/**
	 * Removes every "file:" occurrence before reading, so "file:/x/a.jpg" becomes "/x/a.jpg". Any
	 * exception is printed and yields null, which the submit loop treats as failure.
	 */
	public ByteString getBytestring(String path) {
		ByteString b = null;
		try {
			byte[] buf = Helper.getByte(new File(path.replace("file:", "")));
			b = ByteString.copyFrom(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Header for page 0, inflated from the same layout as page 1, with a next button in place of
	 * submit.
	 */
	public void setActionOne(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_tiaozfb, null);
		actionBar.setCustomView(view, layout);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Button sumbit = (Button) view.findViewById(R.id.submit);
		sumbit.setText("下一步");
		sumbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves to page 1 only when step A validates; step A shows its own toast
				// otherwise.
				if (addAFragment.checkEditOk(true)) {
					MarketAddFragment.this.mContentView.setCurrentItem(1);
				}
			}
		});
		// Tapping the title also closes the activity, as back does.
		view.findViewById(R.id.title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView tilte = (TextView) view.findViewById(R.id.title);
		tilte.setText("发布商品");
	}

	/**
	 * Keeps the bar for later page changes and starts with the page 0 header.
	 */
	public void setActionBar(ActionBar actionBar, Context context) {
		this.actionBar = actionBar;
		setActionOne(actionBar, context);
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
