/*
 * Lets the user write and submit feedback text, and disables the text box once it holds 300
 * characters. setActionBar builds a custom header in which both the back button and the title
 * close the activity. Its submit button sends non-empty text through the add-feedback API with
 * feedback named as the callback, and shows a centred custom toast straight away. feedback clears
 * the box and hides the keyboard when the reply has no error. onResume and onPause report the page
 * to Umeng analytics.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.umeng.analytics.MobclickAgent;

public class FeedbackFragment extends MFragment {

	private EditText contentEditText;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_feedback);
		// ADJUST_RESIZE makes the window shrink for the soft keyboard, so the text box stays
		// visible above it.
		getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		contentEditText = (EditText) findViewById(R.id.feedback_editText);
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reaching 300 only disables the box and does not trim the text, so a
				// 320-character paste keeps all 320 characters.
				if (s.length() >= 300) {
					Helper.toast("输入字数最大300字", getActivity());
					contentEditText.setEnabled(false);
				}
			}
		});
	}

	/**
	 * On success the text is cleared and the keyboard hidden.
	 */
	public void feedback(Son son) {
		if (son.getError() == 0) {
			contentEditText.getText().clear();
			// The keyboard is hidden through the box's window token; HIDE_NOT_ALWAYS leaves it
			// open if the user forced it open.
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setActionBar(ActionBar actionBar, final Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(R.layout.item_header_title, null);
		actionBar.setCustomView(view, layout);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setText("发表");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = contentEditText.getText().toString();
				if (TextUtils.isEmpty(str)) {
					Helper.toast("请填写完整信息", context);
				} else {
					ApisFactory.getApiMAddFeedback().load(getContext(), FeedbackFragment.this, "feedback",
							str, "");
					// The toast appears as soon as the request is sent, before any reply, so it
					// shows even if the request later fails.
					final View textEntryView = LayoutInflater.from(getActivity()).inflate(
							R.layout.toast_feedback, null);
					final Toast toast = new Toast(getActivity());
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(textEntryView);
					toast.show();
				}
			}
		});

		// Tapping the title also closes the activity, as the back button does.
		view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 设置标题
		((TextView) view.findViewById(R.id.title)).setText(R.string.user_feedback);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户反馈");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户反馈");
		MobclickAgent.onPause(getActivity());
	}
}
