/*
 * Builds a TalkAdapter from a chats response and keeps the last chat's creation time as the
 * "begin" value for the next page. hasNext stays true as long as the last load yielded any chats.
 * reload clears the cursor.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TalkAdapter;
import com.mobile.api.proto.MAppChat;

public class TalkDataForamt implements DataFormat {

    public String lastTime = null;

    public int size = 0;

    @Override
    public boolean hasNext() {
        return size > 0;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        TalkAdapter adapter = null;
        // A nonzero error returns a null adapter and sets size to zero, so hasNext turns false and
        // paging stops.
        if (son.getError() == 0) {
            MAppChat.MChats.Builder b = (MAppChat.MChats.Builder) son.getBuild();
            if (b.getChatCount() > 0) {
                lastTime = b.getChat(b.getChatCount() - 1).getCreatetime();
            }
            adapter = new TalkAdapter(context,
                    b.getChatBuilderList(), b);
            // The count is read from the adapter before order() is called on it.
            size = adapter.getCount();
            adapter.order();
        } else {
            size = 0;
        }

        return adapter;
    }

    @Override
    public String[][] getPageNext() {
        return new String[][]{{"begin", lastTime}};
    }

    @Override
    public void reload() {
        lastTime = null;
    }
}
