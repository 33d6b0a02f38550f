/*
 * Binds each news builder in the list to an ActivityCell row, creating a cell only when the list
 * has no recycled view to reuse and then refilling it with set.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.ActivityCell;
import com.mobile.api.proto.MAppNews;

import java.util.List;

/**
 * 我的活动消息
 */
public class ActivityAdapter extends MAdapter<MAppNews.MNews.Builder> {

    public ActivityAdapter(Context context, List<MAppNews.MNews.Builder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MAppNews.MNews.Builder data = get(position);
        if (convertView == null) {
            // Every view this adapter hands out is an ActivityCell, so the cast below holds for
            // recycled views.
            convertView = new ActivityCell(getContext());
        }
        ActivityCell item = (ActivityCell) convertView;
        item.set(data);
        return convertView;
    }
}
