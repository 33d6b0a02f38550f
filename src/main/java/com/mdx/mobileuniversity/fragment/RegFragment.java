/*
 * Handles both account registration and password change, picked by the "regname" intent extra;
 * when that extra is missing or empty, whatdo keeps its default "注册" and registration runs. create
 * binds the inputs, labels the title and button with whatdo and attaches a submit listener for
 * that mode. Each listener checks its fields in order and calls an API with this fragment and the
 * method name "regist", so the reply comes back to regist(Son). On error 0, regist logs the user
 * in, stores the push id and saves the account and the MD5 password hash in the default
 * SharedPreferences. title is only assigned in setActionBar, so that method must run before create
 * reaches title.setText.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.commons.verify.Md5;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppUser;
import com.umeng.analytics.MobclickAgent;

public class RegFragment extends MFragment {

	public TextView title;
	public EditText passwd, phone, vcode;
	public Button submmit;
	/**
	 * Set to 60 whenever a verification code request is sent.
	 */
	public int time = 0;
	/**
	 * Drives the whole mode: which submit listener is attached, the title and button text, and the
	 * success toast prefix in regist.
	 */
	public String whatdo = "注册";

	@Override
	protected void create(Bundle arg0) {
		setContentView(R.layout.frg_reg);
		phone = (EditText) findViewById(R.id.account);
		vcode = (EditText) findViewById(R.id.vcode);
		passwd = (EditText) findViewById(R.id.passwd);
		LoadingShow = true;
		submmit = (Button) findViewById(R.id.submit);
		if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("regname"))) {
			whatdo = getActivity().getIntent().getStringExtra("regname");
		}
		title.setText(whatdo);
		submmit.setText(whatdo);

		// Exact string match, so any other non-empty "regname" value, whatever its text, selects
		// the password-change branch.
		if (whatdo.equals("注册")) {
			submmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String code = vcode.getText().toString();
					String passwds = passwd.getText().toString();
					String phones = phone.getText().toString();
					// Only the first failing check shows a toast. In registration the vcode field
					// acts as the repeated password: both must match, and that same text is also
					// sent as an API argument next to the MD5 hash.
					if (TextUtils.isEmpty(phones)) {
						Helper.toast("请输入用户名", getContext());
					} else if (TextUtils.isEmpty(code)) {
						Helper.toast("请输入旧密码", getContext());
					} else if (TextUtils.isEmpty(passwds)) {
						Helper.toast("请输入新密码", getContext());
					} else if (!passwds.equals(code)) {
						Helper.toast("两次密码不统一", getContext());
					} else {
						// send reg
						ApisFactory.getApiMRegist().load(getContext(), RegFragment.this, "regist", phones, Md5.mD5(passwds),
								"", code, "android");
					}
				}
			});

		} else {
			vcode.setHint("旧密码");
			passwd.setHint("新密码");

			// The stored account and hash are read once, when create runs, and captured as finals,
			// so later changes to the preferences are not seen by this listener.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT);
			final String username = sp.getString("login_account", "");
			final String npasswd = sp.getString("login_passwd", "");
			submmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String code = vcode.getText().toString();
					String passwds = passwd.getText().toString();
					String phones = phone.getText().toString();
					if (TextUtils.isEmpty(phones)) {
						Helper.toast("请输入用户名", getContext());
					} else if (TextUtils.isEmpty(code)) {
						Helper.toast("请输入密码", getContext());
					} else if (TextUtils.isEmpty(passwds)) {
						Helper.toast("请输入密码", getContext());
					} else if (phones.equals(username) && !Md5.mD5(passwds).equals(npasswd)) {
						// Passes "regist" as the callback name, so both modes end up in
						// regist(Son).
						ApisFactory.getApiMChangePasswd().load(getContext(), RegFragment.this, "regist",
								Md5.mD5(passwds));
					} else {
						Helper.toast("用户名和密码不匹配", getContext());
					}
				}
			});
		}

	}

	/**
	 * Does nothing when error is non-zero; any error feedback has to come from outside this
	 * method.
	 */
	public void regist(Son son) {
		int error = son.getError();
		if (error == 0) {
			MAppUser.MUser.Builder user = (MAppUser.MUser.Builder) son.getBuild();
			F.LoginUser(user);
			F.setPushid(getContext(), user.getVerify());
			Helper.toast(whatdo + "成功", getContext());
			if (whatdo.equals("注册")) {
				// The account comes from the request's "phone" parameter, while the hash is taken
				// from the passwd field as it reads when the reply arrives, not when submit was
				// pressed.
				PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).edit()
						.putString("login_account", son.getParam("phone"))
						.putString("login_passwd", Md5.mD5(passwd.getText().toString())).commit();

				Intent intent = new Intent(getActivity(), IndexAct.class);
				// Other open screens are closed before IndexAct starts, and this activity finishes
				// right after, so the user lands only on IndexAct.
				Frame.HANDLES.closeAll();
				startActivity(intent);
			} else {
				PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).edit()
						.putString("login_passwd", Md5.mD5(passwd.getText().toString())).commit();
			}
			getActivity().finish();
		}
	}

	/**
	 * Unlike regist, this stores the "password" request parameter exactly as sent, without hashing
	 * it again, and caches the user builder under "login". On an error, that cached builder is
	 * deleted instead.
	 */
	public void login(MAppUser.MUser.Builder build, Son son) {
		int error = son.getError();
		if (error == 0) {
			F.USER = build;
			F.setPushid(getContext(), build.getVerify());
			PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).edit()
					.putString("login_account", son.getParam("phone"))
					.putString("login_passwd", son.getParam("password")).commit();
			Helper.saveBuilder("login", build);
			F.LoginUser(F.USER);
			toIndex();
		} else {
			Helper.deleteBuilder("login");
		}
	}

	public void toIndex() {
		Intent i = new Intent(getContext(), IndexAct.class);
		getContext().startActivity(i);
		getActivity().finish();
	}

	/**
	 * A phone number must start with "1" and be exactly 11 characters long: "1" followed by ten
	 * digits passes, while ten digits in all or a leading "2" gets the format toast.
	 */
	public View.OnClickListener getcodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (TextUtils.isEmpty(phone.getText())) {
				Helper.toast("请输入手机号", getContext());
			} else {
				if (!phone.getText().toString().startsWith("1") || phone.getText().toString().length() != 11) {
					Helper.toast("请输入正确的手机号", getContext());
				} else {
					// The countdown value is set before the request goes out, and the reply is
					// routed to a method named "getvcode".
					time = 60;
					ApisFactory.getApiMGetMobileVerify().load(getContext(), RegFragment.this, "getvcode",
							phone.getText().toString());
				}
			}
		}
	};

	/**
	 * Replaces the default bar with a custom view and is the only place title is assigned.
	 */
	public void setActionBar(ActionBar bar, Context context) {
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(R.layout.item_treehole_actionbar, null);
		bar.setCustomView(view, layout);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		title = (TextView) view.findViewById(R.id.title);
		TextView commons = (TextView) view.findViewById(R.id.commons);
		title.setText(whatdo);

		// create is removed from the layout, while commons stays INVISIBLE and so still takes up
		// its space.
		view.findViewById(R.id.create).setVisibility(View.GONE);
		commons.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume(); // 统计时长
		// The same page name is used in onPause, so the start and end calls pair up for timing.
		MobclickAgent.onPageStart("注册");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册");
		MobclickAgent.onPause(getActivity());
	}

}
