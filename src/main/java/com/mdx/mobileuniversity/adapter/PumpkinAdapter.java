package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.PumpkinList;
import com.mobile.api.proto.MAppChat;

import java.util.List;

/**
 * Cells are created or recycled, but the row's chat data is read and not passed to them.
 */
public class PumpkinAdapter extends MAdapter<MAppChat.MChatIndex.Builder> {

    public PumpkinAdapter(Context context, List<MAppChat.MChatIndex.Builder> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MAppChat.MChatIndex.Builder data = get(position);
        if (convertView == null) {
            convertView = new PumpkinList(getContext());
        }
        PumpkinList item = (PumpkinList) convertView;
        return convertView;
    }
}
