package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.TreeHoleItem;
import com.mobile.api.proto.MAppTreeHole;

import java.util.List;

public class TreeHoleAdapter extends MAdapter<MAppTreeHole.MTopic.Builder> {

	/**
	 * Public and read on each bind, so a change affects only rows bound afterwards, until the list
	 * is refreshed.
	 */
	public boolean isself;

	public TreeHoleAdapter(Context context, List<MAppTreeHole.MTopic.Builder> array,
			boolean isself) {
		super(context, array);
		this.isself = isself;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final MAppTreeHole.MTopic.Builder item = get(position);
		if (view == null) {
			view = new TreeHoleItem(getContext());
		}
		((TreeHoleItem) view).set(item, isself, TreeHoleAdapter.this);
		((TreeHoleItem) view).setClick();
		return view;
	}

}
