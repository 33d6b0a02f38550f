/*
 * Shows each Course as a ScoreItem row and reuses a recycled row when the list passes one back.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.struct.Course;
import com.mdx.mobileuniversity.widget.ScoreItem;

import java.util.List;

/**
 * 成绩列表
 */
public class ScoreAdapter extends MAdapter<Course> {

	public ScoreAdapter(Context context, List<Course> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast to ScoreItem, so this adapter must be the only source of rows in
		// its list.
		if (convertView == null) {
			convertView = new ScoreItem(getContext());
		}
		((ScoreItem) convertView).set(get(position));
		return convertView;
	}
}
