package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.TreeHoleItem;
import com.mobile.api.proto.MAppTreeHole;

import java.util.List;

public class TreeHoleMAdapter extends MAdapter<MAppTreeHole.MTopicMini.Builder> {
	/**
	 * Public and read on each bind, so a change reaches only rows bound afterwards, until the list
	 * is refreshed.
	 */
	public boolean isself;
	public TreeHoleMAdapter(Context context, List<MAppTreeHole.MTopicMini.Builder> array,
			boolean isself) {
		super(context, array);
		this.isself = isself;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final MAppTreeHole.MTopicMini.Builder item = get(position);
		if (view == null) {
			view = new TreeHoleItem(getContext());
		}
		((TreeHoleItem) view).set(item, isself, TreeHoleMAdapter.this);
		((TreeHoleItem) view).setClick();
		return view;
	}

}
