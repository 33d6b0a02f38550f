package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.BaiheDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.umeng.analytics.MobclickAgent;

public class TenNewsFragment extends MFragment {
	private MPageListView mListView;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDataFormat(new BaiheDataFormat());
		mListView.setApiUpdate(ApisFactory.getApiMBaiheNewsList().set()
				.setHasPage(false));
		mListView.reload();
	}

	public void setActionBar(ActionBar actionBar, Context context) {
	actionBar.setTitle("百合十大");
	}
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("十大");
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("十大");
        MobclickAgent.onPause(getActivity());
    }
}
