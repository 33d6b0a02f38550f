/*
 * Casts the response to a my-RSS result and wraps its news builders in a SubscribeDetailAdapter,
 * keeping the news count. hasNext is true only when that count is 10 or more; getPageNext returns
 * null and reload does nothing.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.SubscribeDetailAdapter;
import com.mobile.api.proto.MAppNews;

public class SubscribeDetailDataFormat implements DataFormat {
    public int size=0;
    @Override
    public boolean hasNext() {
        return size>=10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppNews.MMyRss.Builder builder=(MAppNews.MMyRss.Builder)son.getBuild();
        size=builder.getNewsCount();
        return new SubscribeDetailAdapter(context,builder.getNewsBuilderList());
    }



    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
