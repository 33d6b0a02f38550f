/*
 * Fills contact rows: each MContact builder is bound to a HandlingLayout, which is reused when
 * recycled, and click() is called on the row after every set so it runs again for the new data.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.HandlingLayout;
import com.mobile.api.proto.MSystem;

import java.util.List;

/**
 * 办事大厅
 */
public class HpAdpater extends MAdapter<MSystem.MContact.Builder> {

    public HpAdpater(Context context, List<MSystem.MContact.Builder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MSystem.MContact.Builder data = get(position);
        if (convertView == null) {
            convertView = new HandlingLayout(getContext());
        }
        HandlingLayout item = (HandlingLayout) convertView;
        item.set(data);
        // Runs after set on each bind, so it works with the current row's data rather than a
        // recycled row's old data.
        item.click();
        return convertView;
    }
}
