/*
 * Row that shows one contact entry's name; once click has been called, tapping the row opens a web
 * page screen for that entry. set stores the MSystem.MContact builder and fills the text, and the
 * listener reads the stored builder when the row is tapped.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.commons.ParamsManager;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.WebViewFragment;
import com.mobile.api.proto.MSystem;

public class HandlingLayout extends FrameLayout {

    private TextView textView;

    private MSystem.MContact.Builder data;

    public HandlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandlingLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Stores the builder for the tap handler. A later call replaces it.
     */
    public void set(MSystem.MContact.Builder data) {
        this.data = data;
        textView.setText(data.getName());

    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_handlingprocess, this);
        textView = (TextView) findViewById(R.id.item_handlingprocess);

    }

    /**
     * Only installs the listener. set must have run before a tap, because data is read inside the
     * listener.
     */
    public void click() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The address is the "newsbaseurl" parameter with the entry's desc appended. For
                // example, a base of "B/" and a desc of "p" give "B/p".
                String url = ParamsManager.get("newsbaseurl") + data.getDesc();
                String title = data.getName();
                // The fragment class name, url and title go to TitlePurpleAct as extras.
                Intent temp = new Intent(getContext(), TitlePurpleAct.class);
                temp.putExtra("className", WebViewFragment.class.getName());
                temp.putExtra("url", url);
                temp.putExtra("title", title);
                getContext().startActivity(temp);
            }
        });
    }
}
