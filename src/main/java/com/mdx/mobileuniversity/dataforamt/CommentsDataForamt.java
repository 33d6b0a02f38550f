/*
 * Turns a tree-hole topic response into a TreeHoleAdapter and remembers the time of its last topic
 * as the cursor for the next page. getPageNext sends that time under "begin". reload clears it, so
 * the next request starts with a null cursor.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TreeHoleAdapter;
import com.mobile.api.proto.MAppTreeHole;

public class CommentsDataForamt implements DataFormat {

    public String lastTime = null;

    public int size = 0;

    @Override
    public boolean hasNext() {
        // A load of 20 or more topics counts as full; fewer means no further page is asked for.
        return size >= 20;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MAppTreeHole.MTreeHole.Builder b = (MAppTreeHole.MTreeHole.Builder) son.getBuild();
        size = b.getTopicsBuilderList().size();
        if (b.getTopicsCount() > 0) {
            lastTime = b.getTopics(b.getTopicsCount() - 1).getTime();
        }
        return new TreeHoleAdapter(context, b.getTopicsBuilderList(), false);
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
