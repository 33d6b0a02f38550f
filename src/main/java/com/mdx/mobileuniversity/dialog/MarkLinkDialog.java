/*
 * Shows a market entry's contact details in a bottom-docked dialog built on the
 * dialog_treehold_more layout. fx shows the phone number, jb shows "qq:" plus the market's qq
 * value, and qx dismisses. Tapping fx or jb copies the bare value to the clipboard and shows a
 * toast. The market passed to the first constructor supplies both values.
 */
package com.mdx.mobileuniversity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.MAppMarket;

public class MarkLinkDialog extends MDialog {
	private Activity conActivity;
	private MAppMarket.MMarket market;

	public Button qx;
	public Button jb;
	public Button fx;

	public MarkLinkDialog(Context context, MAppMarket.MMarket market) {
		super(context, R.style.Dialog);
		// Requires an Activity context; the cast throws otherwise.
		this.conActivity = (Activity) context;
		this.market = market;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
		getWindow().setAttributes(lp);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);

	}

	public MarkLinkDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_treehold_more);

		qx = (Button) findViewById(R.id.more_qx);
		jb = (Button) findViewById(R.id.more_jb);
		fx = (Button) findViewById(R.id.more_fx);
		// Forces the divider and the phone button to be visible in the shared layout.
		findViewById(R.id.mor_line).setVisibility(View.VISIBLE);
		fx.setText(market.getPhone());
		fx.setVisibility(View.VISIBLE);

		// 点击复制电话号码
		fx.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Above Honeycomb it uses the content ClipboardManager with labelled ClipData.
				// Honeycomb itself and older releases take the text ClipboardManager path, which
				// only takes plain text.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager c = (ClipboardManager) MarkLinkDialog.this.getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData textCd = ClipData.newPlainText("dianhua",
							market.getPhone());
					c.setPrimaryClip(textCd);
				} else {
					android.text.ClipboardManager c = (android.text.ClipboardManager) MarkLinkDialog.this.getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(market.getPhone());
				}

				Helper.toast("已经复制的剪切板请通过电话联系", MarkLinkDialog.this
						.getContext());
			}
		});
		// The label adds a prefix, but the copy handler below puts only the bare qq value on the
		// clipboard.
		jb.setText("qq:" + market.getQq());
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		jb.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Same version split as the phone handler, here copying the qq value.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager c = (ClipboardManager) MarkLinkDialog.this.getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData textCd = ClipData.newPlainText("qq",
							market.getQq());
					c.setPrimaryClip(textCd);
				} else {
					android.text.ClipboardManager c = (android.text.ClipboardManager) MarkLinkDialog.this.getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(market.getQq());
				}

				Helper.toast("已经复制的剪切板请使用qq联系",MarkLinkDialog.this.getContext());
			}
		});
	}

}
