/*
 * Shows the user's borrowed books for renewal. create reads a name, a password and a serialized
 * MAppLibrary.MBookList stored under "build" from the host intent. It then hands the list's
 * entries and both credentials to RenewBookAdapter. onResume and onPause bracket page timing under
 * one page name.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.mdx.framework.activity.MFragment;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.RenewBookAdapter;
import com.mobile.api.proto.MAppLibrary;
import com.umeng.analytics.MobclickAgent;

public class RenewFragment extends MFragment {
	private ListView renewlist;
	private String name, password;
	private MAppLibrary.MBookList data;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_renewbook);
		renewlist = (ListView) findViewById(R.id.renewbooklist);
		name = getActivity().getIntent().getStringExtra("name");
		password = getActivity().getIntent().getStringExtra("password");
		
		// The host intent must carry the book list under "build", because the adapter is built
		// from it straight away.
		data=(MAppLibrary.MBookList) getActivity().getIntent().getSerializableExtra("build");
		// name and password are passed to the adapter exactly as read; nothing here checks them.
		RenewBookAdapter adapter = new RenewBookAdapter(getContext(),
				data.getNewsList(), name, password);
		renewlist.setAdapter(adapter);
	}

	public void setActionBar(final ActionBar bar, Context context) {
		bar.setTitle("我的借阅");
	}

	@Override
	public void onResume() {
		super.onResume(); // 统计时长
		MobclickAgent.onPageStart("图书馆");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("图书馆");
		MobclickAgent.onPause(getActivity());
	}

}
