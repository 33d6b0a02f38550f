/*
 * Builds a SchoolBusAdapter from a bus-list response after padding the list with empty bus
 * entries. siz is never assigned after its initializer, so hasNext returns false.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.SchoolBusAdapter;
import com.mobile.api.proto.MSystem;

public class BusDataFormat implements DataFormat {
    private int siz = 0;

    @Override
    public boolean hasNext() {
        return siz >= 10;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MSystem.MBusList.Builder builder = (MSystem.MBusList.Builder) son.getBuild();
        // Adds blank entries until there are at least six. For example, two buses get four empty
        // builders added, giving six rows. The response builder itself is changed.
        while (builder.getBusBuilderList().size() <= 5 ){
            builder.addBus(MSystem.MBus.newBuilder());
        }
        return new SchoolBusAdapter(context, builder.getBusBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
