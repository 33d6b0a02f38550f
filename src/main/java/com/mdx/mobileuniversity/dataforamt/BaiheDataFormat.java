/*
 * Casts the response to a news list and wraps its entry builders in a TennewsAdapter. hasNext
 * always returns false and getPageNext returns null, so the list loads once and the class keeps
 * nothing between calls.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TennewsAdapter;
import com.mobile.api.proto.MAppNews;

public class BaiheDataFormat implements DataFormat {


    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppNews.MNewsList.Builder builder = (MAppNews.MNewsList.Builder) son.getBuild();

        return new TennewsAdapter(context, builder.getNewsBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
