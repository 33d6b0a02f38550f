/*
 * Collects comment text in a bottom-docked dialog and posts it through
 * ApisFactory.getApiMTreeHoleComment, then reports a successful result to an OnCommentedListener.
 * set supplies the target message id, reply id, floor and flag, and can be called before or after
 * create. The floor picks the input hint and the flag shows or hides the islz checkbox. Submit
 * disables itself until commented receives the response. show and dismiss toggle LoadingShow when
 * the host is a BaseActivity.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.BaseActivity;
import com.mobile.api.proto.ApisFactory;

public class ImputCommonsDialog extends MDialog {
	public EditText edittext;
	public View submit;
	public CheckBox islz;
	private OnCommentedListener onCommentedListener;

	private Activity context;

	private int floor;
	private int islzn;

	private String mid;
	private String replayid; // 评论要回复某人的id

	public ImputCommonsDialog(Context context) {
		super(context, R.style.Dialog);
		// Requires an Activity context; any other Context makes this cast throw.
		this.context = (Activity) context;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
		getWindow().setAttributes(lp);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);

	}

	/**
	 * 
	 * @param id 要评论的人的消息id
	 * @param replayid 要评论的人的信息id
	 * @param floor 楼层
	 * @param islz 楼主
	 */
	public void set(String id, String replayid, int floor, int islz) {
		this.mid = id;
		this.replayid = replayid;
		this.floor = floor;
		this.islzn = islz;

		// edittext exists only after create, so earlier calls just store the values and create
		// applies the hint later.
		if (edittext != null) {
			if (this.floor == 0) {
				edittext.setHint("说点什么吧");
			} else {
				edittext.setHint("回复" + this.floor + "楼");
			}
		}
	}

	/**
	 * Leaves context null, so show and dismiss skip the LoadingShow update.
	 */
	public ImputCommonsDialog(Context context, int theme) {
		super(context, theme);

	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_treehold_comminput);

		edittext = (EditText) findViewById(R.id.edittext);
		submit = findViewById(R.id.submit);
		islz = (CheckBox) findViewById(R.id.islz);

		if (floor == 0) {
			edittext.setHint("评论不超过120字");
		} else {
			edittext.setHint("回复" + floor + "楼");
		}

		if (islzn == 1) {
			islz.setVisibility(View.VISIBLE);
		} else {
			islz.setVisibility(View.INVISIBLE);
		}

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edittext.getText().toString();
				// Empty text only shows a toast; nothing is sent.
				if (content.length() == 0) {
					Helper.toast("您没有输入任何东西", getContext());
				} else {
					// Disabled to stop duplicate posts until commented re-enables it. The string
					// "commented" matches the callback method below. floor is sent as a double,
					// and a checked box sends 0.0 while an unchecked box sends 1.0.
					submit.setEnabled(false);
					ApisFactory
							.getApiMTreeHoleComment()
							.load(getContext(), ImputCommonsDialog.this,
									"commented", mid, content, replayid,
									floor * 1.0, islz.isChecked() ? 0.0 : 1.0);
				}

			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).LoadingShow = false;
		}
	}

	@Override
	public void show() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).LoadingShow = true;
		}
		super.show();
	}

	public void commented(Son son) {
		submit.setEnabled(true);
		// On error the dialog stays open and keeps its text, so the user can retry.
		if (son.getError() == 0) {
			dismiss();
			edittext.setText("");
			if (onCommentedListener != null) {
				onCommentedListener.onCommentedListener(son);
			}
			if (context instanceof BaseActivity) {
				((BaseActivity) context).LoadingShow = false;
			}
		}
	}

	public void setOnCommentedListener(OnCommentedListener onCommentedListener) {
		this.onCommentedListener = onCommentedListener;
	}

	public interface OnCommentedListener {
		void onCommentedListener(Son son);
	}
}
