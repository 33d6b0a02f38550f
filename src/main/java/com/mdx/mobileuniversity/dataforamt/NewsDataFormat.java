/*
 * Casts the response to a news list, stores how many entries it has and wraps the entry builders
 * in a NewsAdapter. hasNext reports more pages when at least 10 entries arrived; getPageNext
 * returns null and reload does nothing.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.NewsAdapter;
import com.mobile.api.proto.MAppNews;

public class NewsDataFormat implements DataFormat {
    public int size = 0;

    @Override
    public boolean hasNext() {
        return size >= 10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppNews.MNewsList.Builder builder = (MAppNews.MNewsList.Builder) son.getBuild();
        size = builder.getNewsCount();
        return new NewsAdapter(context, builder.getNewsBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
