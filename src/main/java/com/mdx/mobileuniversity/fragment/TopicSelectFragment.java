package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.TopicDataForamt;
import com.mdx.mobileuniversity.widget.TagCell;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppTreeHole;
import com.umeng.analytics.MobclickAgent;

public class TopicSelectFragment extends MFragment {

    private MPageListView mListView; // 话题列表

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_listview);
        mListView = (MPageListView) findViewById(R.id.listview);
        TagCell tc = new TagCell(getContext());
        tc.tag.setTextColor(0xffa810a6);
        MAppTreeHole.MTag.Builder mtgb=MAppTreeHole.MTag.newBuilder();
        mtgb.setTitle("无话题");
        tc.set(mtgb,false);
        mListView.addHeaderView(tc);
        mListView.setDividerHeight(1);
        mListView.setDataFormat(new TopicDataForamt(false)); // 话题数据格式化
        mListView.setApiUpdate(ApisFactory.getApiMGetTags().set().setHasPage(false));
        mListView.reload();// 加载话题列表
        setId("TopicSelectFragment");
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
        ((TextView) view.findViewById(R.id.title)).setText("选择话题");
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
