// Stand-in for the mdx framework's MPagerAdapter: a PagerAdapter whose pages come from getView.
package com.mdx.framework.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class MPagerAdapter<T> extends PagerAdapter {
	private Context context;
	private List<T> list;

	public MPagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public T get(int position) {
		return list.get(position);
	}

	public Context getContext() {
		return context;
	}

	public abstract View getView(int position, View convertView);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, null);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
