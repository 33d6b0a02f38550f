/*
 * Turns an RSS-list response into a SubscribeAdapter, first passing every entry's id to
 * F.setPushTag and logging its title. The entry count is kept so hasNext can report more pages
 * when 10 or more arrived.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;
import android.util.Log;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.adapter.SubscribeAdapter;
import com.mobile.api.proto.MAppNews;

public class SubscribeDataFormat implements DataFormat{
    public int size=0;
    @Override
    public boolean hasNext() {
        return size>=10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppNews.MRssList.Builder builder=(MAppNews.MRssList.Builder)son.getBuild();
        size=builder.getListCount();
        for (MAppNews.MRss.Builder data : builder.getListBuilderList()) {
            // The tag is the id with "rss" appended, so id 42 becomes "42rss". This runs on every
            // getAdapter call, including repeat loads of the same list.
            F.setPushTag(context, data.getId()+"rss");
            Log.d("Jpush","绑定订阅成功"+data.getTitle());
        }
        return new SubscribeAdapter(context,builder.getListBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
