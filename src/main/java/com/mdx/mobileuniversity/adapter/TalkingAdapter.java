package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.PumpkinList;
import com.mobile.api.proto.MAppChat;

import java.util.List;

public class TalkingAdapter extends MAdapter<MAppChat.MChatIndex.Builder> {

	public TalkingAdapter(Context context, List<MAppChat.MChatIndex.Builder> array) {
		super(context, array);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MAppChat.MChatIndex.Builder bd = get(position);
		// A PumpkinList is built only when no view is recycled; recycled rows are refilled by set
		// with the new position.
		if (view == null) {
			view = new PumpkinList(getContext());
		}
		((PumpkinList) view).set(bd, TalkingAdapter.this, position);
		return view;
	}

}
