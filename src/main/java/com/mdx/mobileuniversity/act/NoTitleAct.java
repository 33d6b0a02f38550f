/*
 * Only getClassName is overridden: a null extra gives LoginFragment's name, and any other value,
 * including an empty string, is passed through unchanged.
 */
package com.mdx.mobileuniversity.act;

import com.mdx.mobileuniversity.fragment.LoginFragment;

/**
 * 无标题栏；启动页，没有className时显示登录页
 */
public class NoTitleAct extends BaseActivity {

	@Override
	protected String getClassName() {
		String className = super.getClassName();
		return className == null ? LoginFragment.class.getName() : className;
	}
}
