package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.SubscribeCell;
import com.mobile.api.proto.MAppNews;

import java.util.List;

public class SubscribeAdapter extends MAdapter<MAppNews.MRss.Builder> {

	public SubscribeAdapter(final Context context,final List<MAppNews.MRss.Builder> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MAppNews.MRss.Builder bd = get(position);
		// The cast below relies on every recycled view being a SubscribeCell, which holds since
		// this adapter makes no other kind.
		if (view == null) {
			view = new SubscribeCell(getContext());
		}
		((SubscribeCell) view).set(bd);

		return view;
	}
}
