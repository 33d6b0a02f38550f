/*
 * Shows a list formatted by TreeHoleDataForamt and reloads it when the fragment is created. The
 * custom action bar shows the title "详情" and hides its submit button. Only the back view closes
 * the screen. onResume and onPause report the "树洞" page to the analytics library.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.TreeHoleDataForamt;
import com.umeng.analytics.MobclickAgent;

public class TreeHoleMsgFragment extends MFragment {

    private MPageListView mListView;

    @Override protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_listview);
        mListView = (MPageListView) findViewById(R.id.listview);
        // The list rows use the same formatter as the comment list in the post screen.
        mListView.setDataFormat(new TreeHoleDataForamt());
        mListView.reload();
    }

    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(R.layout.item_header_title, null);
        // Unlike the post screen, the title view here gets no click listener.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        actionBar.setCustomView(view, lp);
        Button button = (Button) view.findViewById(R.id.submit);
        // INVISIBLE keeps the button's space so the header layout does not shift.
        button.setVisibility(View.INVISIBLE);
        ((TextView)view.findViewById(R.id.title)).setText("详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计
        MobclickAgent.onPageStart("树洞");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计
        MobclickAgent.onPageEnd("树洞");
        MobclickAgent.onPause(getActivity());
    }
}
