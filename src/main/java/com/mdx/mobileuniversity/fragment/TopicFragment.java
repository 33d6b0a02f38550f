package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.TopicDataForamt;
import com.mdx.mobileuniversity.widget.TagHotCell;
import com.mobile.api.proto.ApisFactory;
import com.umeng.analytics.MobclickAgent;

public class TopicFragment extends MFragment {

    private MPageListView mListView; // 话题列表

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_listview);
        mListView = (MPageListView) findViewById(R.id.listview);
        TagHotCell tc = new TagHotCell(getContext());
        tc.set(false);
        mListView.addHeaderView(tc);
        TagHotCell tc1 = new TagHotCell(getContext());
        tc1.set(true);
        mListView.addHeaderView(tc1);

        View spacer = new View(getContext());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.m9dp)));
        mListView.addHeaderView(spacer);

        mListView.setDividerHeight(1);
        mListView.setDataFormat(new TopicDataForamt(true)); // 话题数据格式化
        mListView.setApiUpdate(ApisFactory.getApiMGetTags().set()
                .setHasPage(true));
        mListView.reload();// 加载话题列表
        setId("TopicFragment");
    }

    // 设置组件
    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_header_title, null);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        actionBar.setCustomView(view, layout);
        ((Button) view.findViewById(R.id.submit)).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText("话题");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("树洞");
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("树洞");
        MobclickAgent.onPause(getActivity());
    }
}
