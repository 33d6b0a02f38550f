/*
 * Binds MNews builders to NewsItem rows, one per position, reusing a recycled row when there is
 * one and refreshing its content with set.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.NewsItem;
import com.mobile.api.proto.MAppNews;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsAdapter extends MAdapter<MAppNews.MNews.Builder> {

    public NewsAdapter(Context context, List<MAppNews.MNews.Builder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MAppNews.MNews.Builder data = get(position);
        if (convertView == null) {
            // Every view returned here is a NewsItem, which the cast below relies on.
            convertView = new NewsItem(getContext());
        }

        NewsItem item = (NewsItem) convertView;

        item.set(data);

        return convertView;
    }

}
