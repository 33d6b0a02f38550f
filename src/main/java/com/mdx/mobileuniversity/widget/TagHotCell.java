/*
 * Inflates a topic row. Through set, it labels the row with one of two fixed tags and makes a tap
 * open TreeHolesTagFragment with that tag and its type.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.TreeHolesTagFragment;

import java.util.HashMap;

/**
 * 话题列表顶部的固定行：推荐(type 1) / 热门(type 2)
 */
public class TagHotCell extends FrameLayout {
	private TextView tag;

	public TagHotCell(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_topic, this);
		tag = (TextView) findViewById(R.id.tag);
	}

	/**
	 * true gives the hot tag with type 2, false gives the other tag with type 1. Each call
	 * replaces the row's click listener.
	 */
	public void set(boolean hot) {
		final String title = hot ? "热门" : "推荐";
		final int type = hot ? 2 : 1;
		tag.setText("#" + title);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("tag", title);
				params.put("type", type);
				F.startActivity(getContext(), TreeHolesTagFragment.class, 0, params);
			}
		});
	}
}
