/*
 * Draws each bus builder as a SchoolBusItem row, creating the row only when no recycled view is
 * passed in and refilling it with set on every bind.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.SchoolBusItem;
import com.mobile.api.proto.MSystem;

import java.util.List;

/**
 * 校车adapter
 */
public class SchoolBusAdapter extends MAdapter<MSystem.MBus.Builder> {

    public SchoolBusAdapter(Context context, List<MSystem.MBus.Builder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        MSystem.MBus.Builder data = get(position);
        if (converView == null) {
            // Every view this adapter returns is a SchoolBusItem, so the cast below holds for
            // recycled views.
            converView = new SchoolBusItem(getContext());
        }

        SchoolBusItem item = (SchoolBusItem) converView;
        item.set(data);
        return converView;
    }

}
