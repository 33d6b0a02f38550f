// Stand-in for the mdx framework's MAdapter: a BaseAdapter over the caller's list when it is an ArrayList
// (screens add rows to their own list, then notify), else over its own copy.
package com.mdx.framework.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class MAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;

	public MAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list instanceof ArrayList ? list : new ArrayList<T>(list);
	}

	public T get(int position) {
		return list.get(position);
	}

	public List<T> getList() {
		return list;
	}

	public Context getContext() {
		return context;
	}

	public void AddAll(List<T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		list.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
