/*
 * A ProgressDialog with the given theme whose message is preset to a fixed loading text.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中
 */
public class MprogressDialog extends ProgressDialog {

	public MprogressDialog(Context context, int theme) {
		super(context, theme);
		setMessage("加载中...");
	}
}
