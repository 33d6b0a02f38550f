/*
 * Each list entry is a whole group of face icons, so one FacesCell row shows a group rather than a
 * single icon; the click listener given at construction is handed to every cell this adapter
 * creates.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.data.ExpFaceLib;
import com.mdx.mobileuniversity.widget.FacesCell;

import java.util.List;

/**
 * 表情adapter
 */
public class FacesAdapter extends MAdapter<List<ExpFaceLib.FaceIcon>> {

    /**
     * Shared by all cells; a recycled cell keeps the listener it was built with, which is this
     * same one.
     */
    private View.OnClickListener onClickListener;

    public FacesAdapter(Context context, List<List<ExpFaceLib.FaceIcon>> list, View.OnClickListener onClickListener) {
        super(context, list);
        this.onClickListener = onClickListener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<ExpFaceLib.FaceIcon> data = get(position);

        if (convertView == null) {
            convertView = new FacesCell(getContext(), onClickListener);
        }
        FacesCell item = (FacesCell) convertView;
        item.set(data);
        return convertView;
    }
}
