/*
 * Shows the handling-process help list. create gives the help API and an HpDataFormat to a paged
 * list view and reloads it, setActionBar sets the title, and onResume and onPause report the page
 * to Umeng analytics as a matched start/end pair.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.HpDataFormat;
import com.mobile.api.proto.ApisFactory;
import com.umeng.analytics.MobclickAgent;

public class HandlingProcessFragment extends MFragment {

	private MPageListView mListView;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_handlingprocess);
		mListView = (MPageListView) findViewById(R.id.handlingprocess);
		mListView.setDataFormat(new HpDataFormat());
		mListView.setApiUpdate(ApisFactory.getApiMHelp().set());
		mListView.reload();
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("办理流程");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("办理流程");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("办理流程");
		MobclickAgent.onPause(getActivity());
	}
}
