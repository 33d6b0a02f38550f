/*
 * Shows a server error as a long toast. For one specific error text it first closes every open
 * handle and opens the login screen. setMsg must be called before show, because show reads
 * errorMsg.value directly.
 */
package com.mdx.mobileuniversity.data;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mdx.framework.Frame;
import com.mdx.framework.prompt.ErrorPrompt;
import com.mdx.framework.server.api.ErrorMsg;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.act.NoTitleAct;

public class MErrorDialog implements ErrorPrompt {

	private Context context;

	public MErrorDialog(Context context) {
		this.context = context;
	}

	private ErrorMsg errorMsg;

	@Override
	public void setMsg(ErrorMsg em) {
		errorMsg = em;
	}

	@Override
	public void show() {
		// F.isInLogin is set to true just below. Once it is set, later failures with this text
		// skip the redirect and only show the toast.
		if ("登录验证失败".equals(errorMsg.value) && !F.isInLogin) {
			Frame.HANDLES.closeAll();
			F.isInLogin = true;
			Intent itent = new Intent(context, NoTitleAct.class);
			itent.putExtra("login", 1);
			context.startActivity(itent);
		}
		
		Toast.makeText(context, errorMsg.value, Toast.LENGTH_LONG).show();
	}

	@Override
	public void dismiss() {

	}
}
