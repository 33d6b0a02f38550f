/*
 * Hosts one MFragment in R.id.container. onCreate sets the layout, creates the class named by
 * getClassName through its no-argument constructor, gives it the action bar and then commits it.
 * Subclasses change the page by overriding getLayout or getClassName.
 */
package com.mdx.mobileuniversity.act;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.mdx.framework.activity.MFragment;
import com.mdx.mobileuniversity.R;

/**
 * 承载一个MFragment的页面：类名来自extra "className"
 */
public class BaseActivity extends AppCompatActivity {
	/** 对话框请求接口时是否显示加载 */
	public boolean LoadingShow = false;

	protected MFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
		}
		try {
			// A null or unknown class name, or a class that is not an MFragment, makes onCreate
			// throw a RuntimeException.
			fragment = (MFragment) Class.forName(getClassName()).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// 在fragment的create()之前设置标题栏
		fragment.setActionBar(actionBar, this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
	}

	protected int getLayout() {
		return R.layout.act_frame;
	}

	protected String getClassName() {
		return getIntent().getStringExtra("className");
	}

	@Override
	public void finish() {
		// Once finishing has begun, isFinishing is true, so a second finish call skips
		// fragment.finish.
		if (!isFinishing() && fragment != null) {
			fragment.finish();
		}
		super.finish();
	}
}
