/*
 * Casts the response to an RSS list, stores its entry count and wraps the entries in a
 * SubscribeAllAdapter. A count of 10 or more makes hasNext true; no page parameters are produced,
 * and reload has nothing to reset.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.SubscribeAllAdapter;
import com.mobile.api.proto.MAppNews;

public class SubscribeAllDataFormat implements DataFormat{
    public int size=0;
    @Override
    public boolean hasNext() {
        return size>=10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppNews.MRssList.Builder builder=(MAppNews.MRssList.Builder)son.getBuild();
        size=builder.getListCount();
        return new SubscribeAllAdapter(context,builder.getListBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
