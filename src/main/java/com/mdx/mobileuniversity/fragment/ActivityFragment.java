/*
 * Shows a paged list of activity news. create first fills the list from the builder cached under
 * "getApiMActivity", then points the list at the activity API and reloads it. Each page the list
 * loads is written back to that same cache key, so the next create starts from the latest data. If
 * a news entry is cached under "newsurl" with a non-empty URL and content 13, create also opens it
 * in TitlePurpleAct hosting NewsFragment. onResume and onPause report this page to Umeng analytics
 * as a matched start/end pair.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.adapter.ActivityAdapter;
import com.mdx.mobileuniversity.dataforamt.ActivityDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppNews;
import com.umeng.analytics.MobclickAgent;

public class ActivityFragment extends MFragment {

    private MPageListView mListView;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_listview);
        mListView = (MPageListView) findViewById(R.id.listview);
        MAppNews.MNewsList.Builder buider = MAppNews.MNewsList.newBuilder();
        Helper.readBuilder("getApiMActivity", buider);
        MAppNews.MNews.Builder news = MAppNews.MNews.newBuilder();
        Helper.readBuilder("newsurl", news);
        if (!TextUtils.isEmpty(news.getUrl())) {
            // Integer.parseInt throws NumberFormatException when the content is not a decimal
            // integer, so an entry with a URL must carry a number here; only the value 13 opens
            // the news screen.
            if (Integer.parseInt(news.getContent()) == 13) {
                Intent intent = new Intent(getContext(), TitlePurpleAct.class);
                intent.putExtra("className", NewsFragment.class.getName());
                intent.putExtra("news", news.build());
                getActivity().startActivity(intent);
                // The entry is deleted only after the launch, so the next create does not open it
                // again; entries with any other content value stay cached.
                Helper.deleteBuilder("newsurl");
            }
        }

        // The adapter starts with the cached items, so results from the last load show while
        // reload runs.
        ActivityAdapter adapter = new ActivityAdapter(getContext(), buider.getNewsBuilderList());
        mListView.setAdapter(adapter);
        mListView.setDataFormat(new ActivityDataFormat());
        mListView.setDividerHeight(1);
        mListView.setBackgroundColor(0xffdfdfdf);
        mListView.setApiUpdate(ApisFactory.getApiMActivity().set());
        mListView.setOnDataLoaded(new MListView.OnDataLoaded() {
            @Override
            public void onDataLoaded(Son son) {
                // The loaded builder is cast to MNewsList.Builder, the same type create reads back
                // from this key.
                MAppNews.MNewsList.Builder buider = (MAppNews.MNewsList.Builder) son.getBuild();
                Helper.saveBuilder("getApiMActivity", buider);
            }

            @Override
            public void onReload() {

            }
        });

        mListView.reload();

    }

    public void setActionBar(ActionBar actionBar, final Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity_actionbar, null);
        // INVISIBLE keeps the back button's space in the header but the button gets no touches, so
        // its finish listener does not fire while it is hidden.
        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        actionBar.setCustomView(view, layout);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView commons = (TextView) view.findViewById(R.id.commons);
        title.setText("活动");
        view.findViewById(R.id.create).setVisibility(View.INVISIBLE);
        commons.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动");
        MobclickAgent.onPause(getActivity());
    }
}
