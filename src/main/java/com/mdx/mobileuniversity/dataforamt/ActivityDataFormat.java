/*
 * Turns a news-list response into an ActivityAdapter and keeps that response's entry count in size
 * for hasNext. getPageNext returns null and reload does nothing, so no paging parameters are kept
 * between loads.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.ActivityAdapter;
import com.mobile.api.proto.MAppNews;

public class ActivityDataFormat implements DataFormat {
    public int size=0;
    @Override
    public boolean hasNext() {
        // Ten or more entries counts as a full page that may have a successor; for example, 7
        // entries gives false.
        return size>=10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppNews.MNewsList.Builder builder=(MAppNews.MNewsList.Builder)son.getBuild();
        size=builder.getNewsCount();
        return new ActivityAdapter(context,builder.getNewsBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
