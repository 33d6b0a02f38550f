package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.TagCell;
import com.mobile.api.proto.MAppTreeHole;

import java.util.List;

public class TopicAdapter extends MAdapter<MAppTreeHole.MTag.Builder> {

	/**
	 * Set only by the constructor, so showing a different value requires building a new adapter.
	 */
	private boolean hasMore = false;

	public TopicAdapter(final Context context, final List<MAppTreeHole.MTag.Builder> array,final boolean hasMore) {
		super(context, array);
		this.hasMore = hasMore;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MAppTreeHole.MTag.Builder bd = get(position);
		if (view == null) {
			view = new TagCell(getContext());
		}
		((TagCell) view).set(bd, hasMore);
		return view;
	}
}
