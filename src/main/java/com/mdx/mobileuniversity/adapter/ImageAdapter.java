/*
 * Feeds focus items to ItemDragImage views, one per position, reusing a recycled view when given
 * one and refreshing it with set.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.ItemDragImage;
import com.mobile.api.proto.MAppIndex;

import java.util.List;

/**
 * 首页轮播
 */
public class ImageAdapter extends MAdapter<MAppIndex.MFocus> {

    public ImageAdapter(Context context, List<MAppIndex.MFocus> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MAppIndex.MFocus item = get(position);

        if (convertView == null) {
            // Created only when there is nothing to recycle; every view returned is an
            // ItemDragImage, so the cast below holds.
            convertView = new ItemDragImage(getContext());
        }
        ItemDragImage tv = (ItemDragImage) convertView;

        tv.set(item);

        return convertView;
    }

}
