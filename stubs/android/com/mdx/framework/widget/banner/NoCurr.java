// Stand-in for the mdx framework's NoCurr banner: a ViewPager without indicator, showing the views
// of an MAdapter as pages, or an MPagerAdapter as it is.
package com.mdx.framework.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;

public class NoCurr extends ViewPager {

	public NoCurr(Context context) {
		super(context);
	}

	public NoCurr(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final MAdapter<?> a) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return a.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = a.getView(position, null, container);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object o) {
				container.removeView((View) o);
			}
		});
	}
}
