/*
 * Casts the response to a contact list and hands its contact builders to an HpAdpater. hasNext
 * returns false and getPageNext returns null, so the list is a single page and the class keeps no
 * state.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.HpAdpater;
import com.mobile.api.proto.MSystem;

public class HpDataFormat implements DataFormat {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public MAdapter<?> getAdapter(Context context, Son son, int item) {
        MSystem.MContacts.Builder builder=(MSystem.MContacts.Builder)son.getBuild();
        return new HpAdpater(context,builder.getContactBuilderList());
    }

    @Override
    public String[][] getPageNext() {
        return null;
    }

    @Override
    public void reload() {

    }
}
