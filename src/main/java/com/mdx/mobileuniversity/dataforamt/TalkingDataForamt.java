/*
 * Casts the response to a chat list and gives its chat builders to a TalkingAdapter. hasNext is
 * always false and getPageNext returns null, so the list is a single page with no stored state.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TalkingAdapter;
import com.mobile.api.proto.MAppChat;

public class TalkingDataForamt implements DataFormat {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppChat.MChatList.Builder build=(MAppChat.MChatList.Builder)son.getBuild();
        return new TalkingAdapter(context,build.getChatBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
