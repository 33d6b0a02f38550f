package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.SubscribeAllCell;
import com.mobile.api.proto.MAppNews;

import java.util.List;

public class SubscribeAllAdapter extends MAdapter<MAppNews.MRss.Builder> {

	public SubscribeAllAdapter(final Context context,final List<MAppNews.MRss.Builder> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MAppNews.MRss.Builder bd = get(position);
		// The cast below relies on recycled views being SubscribeAllCell, which holds since this
		// adapter creates no other view type.
		if (view == null) {
			view = new SubscribeAllCell(getContext());
		}
		((SubscribeAllCell) view).set(bd);
		return view;
	}
}
