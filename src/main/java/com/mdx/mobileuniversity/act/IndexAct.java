/*
 * Home screen: it uses the act_index layout and always hosts IndexFragment. After the base setup
 * it sends the four bottom tabs to one click handler and starts a SelfUpdateDialog check. Each tab
 * calls F.startActivity with its own fragment class.
 */
package com.mdx.mobileuniversity.act;

import android.os.Bundle;
import android.view.View;

import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.SelfUpdateDialog;
import com.mdx.mobileuniversity.fragment.ActivityFragment;
import com.mdx.mobileuniversity.fragment.IndexFragment;
import com.mdx.mobileuniversity.fragment.PumpkinFragment;
import com.mdx.mobileuniversity.fragment.SelfInfoFragment;
import com.mdx.mobileuniversity.fragment.SubscribeFragment;

/**
 * 首页：显示IndexFragment，底部按钮进入订阅、活动、南瓜、个人中心
 */
public class IndexAct extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, because it sets the layout that holds the tab views
		// looked up below.
		super.onCreate(savedInstanceState);
		findViewById(R.id.tab_subscribe).setOnClickListener(this);
		findViewById(R.id.tab_activity).setOnClickListener(this);
		findViewById(R.id.tab_pumpkin).setOnClickListener(this);
		findViewById(R.id.tab_selfinfo).setOnClickListener(this);
		new SelfUpdateDialog(this).Update(false);
	}

	@Override
	protected int getLayout() {
		return R.layout.act_index;
	}

	@Override
	protected String getClassName() {
		return IndexFragment.class.getName();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_subscribe) {
			F.startActivity(this, SubscribeFragment.class, 0, null);
		} else if (id == R.id.tab_activity) {
			F.startActivity(this, ActivityFragment.class, 0, null);
		} else if (id == R.id.tab_pumpkin) {
			// The pumpkin and self-info tabs pass 1 as the third argument, while the subscribe and
			// activity tabs pass 0.
			F.startActivity(this, PumpkinFragment.class, 1, null);
		} else if (id == R.id.tab_selfinfo) {
			F.startActivity(this, SelfInfoFragment.class, 1, null);
		}
	}
}
