/*
 * Home page header that inflates a layout holding a NoCurr page view and a placeholder view, then
 * fills the page view with MFocus items through an ImageAdapter.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mdx.framework.widget.banner.NoCurr;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.ImageAdapter;
import com.mobile.api.proto.MAppIndex;

import java.util.List;

public class IndexHead extends FrameLayout {
    public NoCurr nocurr;
    public View placeholder;
    public IndexHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexHead(Context context) {
        super(context);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_header, this);
        placeholder = findViewById(R.id.placeholder);
        nocurr = (NoCurr) findViewById(R.id.pageview);
    }

    /**
     * Each call builds a new ImageAdapter, which replaces the one the page view held.
     */
    public void set(List<MAppIndex.MFocus> list) {
        ImageAdapter ada = new ImageAdapter(getContext(), list);
        nocurr.setAdapter(ada);
    }

}
