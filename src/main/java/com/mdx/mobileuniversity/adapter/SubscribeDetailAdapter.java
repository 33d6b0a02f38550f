package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.SubscribeDetailCell;
import com.mobile.api.proto.MAppNews;

import java.util.List;

public class SubscribeDetailAdapter extends MAdapter<MAppNews.MNews.Builder> {

	public SubscribeDetailAdapter(Context context, List<MAppNews.MNews.Builder> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MAppNews.MNews.Builder bd = get(position);
		// The cast below relies on recycled views being SubscribeDetailCell, which holds since
		// this adapter creates no other view type.
		if (view == null) {
			view = new SubscribeDetailCell(getContext());
		}
		((SubscribeDetailCell) view).set(bd);
		return view;
	}
}
