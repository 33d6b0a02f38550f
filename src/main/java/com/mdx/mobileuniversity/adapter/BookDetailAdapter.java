/*
 * Pages over a list of prebuilt views: each page adds the view at its index to the container, and
 * that same view object is the page key.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图书馆藏详情的分页
 */
public class BookDetailAdapter extends PagerAdapter {
	private List<View> mViews;

	/**
	 * The context is not kept, and the list is stored as given, so its size at each getCount call
	 * sets the page count.
	 */
	public BookDetailAdapter(Context context, List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
