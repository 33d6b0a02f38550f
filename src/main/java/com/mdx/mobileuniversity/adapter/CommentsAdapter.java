/*
 * Shows tree-hole comment builders as TreeHoleCommons rows, reusing recycled rows and passing each
 * row its data, the adapter-wide hastitle flag and its position.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.widget.TreeHoleCommons;
import com.mobile.api.proto.MAppTreeHole;

import java.util.List;

/**
 * 评论adapter
 */
public class CommentsAdapter extends MAdapter<MAppTreeHole.MComment.Builder> {

    /**
     * Fixed at construction and given unchanged to every row; it defaults to false, but the only
     * constructor overwrites it.
     */
    public boolean hastitle = false;

    public CommentsAdapter(Context context, List<MAppTreeHole.MComment.Builder> list, boolean hastitle) {
        super(context, list);
        this.hastitle = hastitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MAppTreeHole.MComment.Builder data = get(position);
        if (convertView == null) {
            convertView = new TreeHoleCommons(getContext());
        }
        TreeHoleCommons item = (TreeHoleCommons) convertView;

        item.set(data, hastitle, position);

        return convertView;
    }
}
