/*
 * Grid of face icons. set fills the GridView with one image button per ExpFaceLib.FaceIcon, and
 * each button is tagged with its icon so a shared click listener can tell which one was tapped.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.data.ExpFaceLib;

import java.util.List;

public class FacesCell extends TalkItem {

    private GridView facesLayout;

    private View.OnClickListener onClickListener;

    public FacesCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is stored for every button the adapter builds. With the attribute constructor
     * none is stored, and the buttons get a null listener.
     */
    public FacesCell(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the parent's init. set depends on the GridView found here, so this must run before
     * set.
     */
    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_faces, this);
        facesLayout = (GridView) findViewById(R.id.faceLayout);
    }

    /**
     * Each call makes a new adapter, which replaces the previous list.
     */
    public void set(List<ExpFaceLib.FaceIcon> faces) {
        facesLayout.setAdapter(new faceAdapter(getContext(), faces));
    }

    public class faceAdapter extends MAdapter<ExpFaceLib.FaceIcon> {

        public faceAdapter(Context context, List<ExpFaceLib.FaceIcon> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpFaceLib.FaceIcon data = get(position);
            // Only a new button gets the background; recycled ones already have it. Icon, tag and
            // listener are reset on every call, so a reused button shows the right face.
            if (convertView == null) {
                convertView = new ImageButton(getContext());
                convertView.setBackgroundResource(R.drawable.default_bt_background_wight);
            }
            ImageButton item = (ImageButton) convertView;
            item.setImageResource(data.icon);
            // The tag lets the click listener get the FaceIcon from the clicked view.
            item.setTag(data);
            item.setOnClickListener(onClickListener);
            return convertView;
        }
    }

}
