/*
 * Collects a student number, a password and, when the server asks for one, a verification code,
 * then requests the timetable through the schedule API, naming "getSchedule", the method here that
 * handles the reply. Saved credentials from the default shared preferences fill in the fields. A
 * reply that carries an image is treated as a captcha: the code row and image are shown, and from
 * the second such reply onward a wrong-input toast is shown as well. A reply without an image and
 * with error 0 records the account, clears the cached schedule, passes the data to the
 * ScheduleFragment, saves credentials if that option is checked, and closes the dialog.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mdx.framework.Frame;
import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.ScheduleFragment;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

import java.util.Random;

public class ScheduleLoginDialog extends MDialog {

	private Context context;

	private EditText xuehao, mima, verify;
	private View tuichu, queren;
	private CheckBox zdmi;
	private ScheduleFragment mScheduleFragment;
	private MImageView image;
	private View verifyLayout;
	/**
	 * Counts captcha replies for the life of the dialog and is never reset, so only the first
	 * captcha comes without an error toast.
	 */
	private int flag = 0;

	public ScheduleLoginDialog(Context context, int theme) {
		super(context, theme);

	}

	public ScheduleLoginDialog(Context context, ScheduleFragment scheduleFragment) {
		super(context, R.style.Dialog);
		this.context = context;
		mScheduleFragment = scheduleFragment;
	}

	public void setImg(byte[] bytes) {
		showImageload(bytes);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		LoadingShow = true;
		setContentView(R.layout.dialog_schedule_login);
		tuichu = findViewById(R.id.dialog_tuichu);
		queren = findViewById(R.id.dialog_chaxun);
		xuehao = (EditText) findViewById(R.id.dialog_xuehao);
		mima = (EditText) findViewById(R.id.dialog_mima);
		verify = (EditText) findViewById(R.id.verify);
		zdmi = (CheckBox) findViewById(R.id.dialog_zidongim);
		image = (MImageView) findViewById(R.id.image);
		verifyLayout = findViewById(R.id.verifyLayout);
		// Hidden until a captcha arrives. dataload requires a code only while this row is visible.
		verifyLayout.setVisibility(View.GONE);
		LoadingShow = true;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT);
		xuehao.setText(sp.getString("schedule_xuehao", ""));
		mima.setText(sp.getString("schedule_mima", ""));

		tuichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit button dismisses only when the dialog was built with an Activity
				// context.
				if (context instanceof Activity) {
					dismiss();
				}
			}
		});
		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataload();
			}
		});

	}

	public void showImageload(byte[] bytes) {
		verifyLayout.setVisibility(View.VISIBLE);
		// The image is always written to the same file name, so caching is turned off to make
		// reload show the newest captcha.
		image.setObj(Helper.saveFile("scheduleImage", bytes));
		image.setUseCache(false);
		image.reload();
	}

	public void getSchedule(MSystem.MClassList.Builder mclass, Son son) {
		if (mclass.hasImg()) {
			flag++;
			if (flag > 1) {
				Helper.toast("信息输入错误", getContext());
			}
			showImageload(mclass.getImg().toByteArray());
		} else {
			// A new random colour index is chosen for every non-captcha reply, before the error
			// code is checked.
			F.colorind = new Random().nextInt();
			if (son.getError() == 0) {
				F.Account = son.getParam("account");
				// The old cached schedule is deleted before the fragment receives the new list.
				Helper.deleteBuilder("getSchedule");
				mScheduleFragment.getSchedule(mclass, son);
				if (zdmi.isChecked()) {
					// The "schedule_xuehao" and "schedule_account" keys both get the reply's
					// account value, because F.Account was just set from it.
					PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).edit()
							.putString("schedule_xuehao", son.getParam("account"))
							.putString("schedule_account", F.Account)
							.putString("schedule_mima", son.getParam("password"))
							.commit();
				}
				dismiss();
			}
		}
	}

	private void dataload() {

		String xh = xuehao.getText().toString();
		String ma = mima.getText().toString();
		String ver = verify.getText().toString();
		if (TextUtils.isEmpty(xh)) {
			Helper.toast("请输入学号", getContext());
		} else if (TextUtils.isEmpty(ma)) {
			Helper.toast("请输入密码", getContext());
		} else if (TextUtils.isEmpty(ver) && verifyLayout.getVisibility() == View.VISIBLE) {
			Helper.toast("请输入校验码", getContext());
		} else {
			// An empty code is sent as null, which is the case before any captcha has been shown.
			ver = TextUtils.isEmpty(ver) ? null : ver;
			ApisFactory.getApiMSchedule().load(this.getContext(), this, "getSchedule", xh, ma, ver, "0", "0");
		}

	}

}
