/*
 * Shows a library login form that cannot be cancelled and can remember the account and password in
 * the lib_userinfo preferences. search checks both fields, flags whether they differ from the
 * saved pair, and calls the library API with getdata as the callback name while a progress dialog
 * shows. On success, getdata saves or clears the stored pair according to lib_automatic. It then
 * opens TitlePurpleAct with RenewFragment and the built book list, and closes the dialog.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.RenewFragment;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppLibrary;

public class LibraryDialog extends Dialog {
	private View exit;
	private EditText accountText;
	private EditText passwordText;
	private Button search;
	private View slidButton;

	private boolean automatic;

	private String name;
	private String password;

	private SharedPreferences userinfo;

	private double isV; // 是否需要验证码，预留字段
	/**
	 * Computed in search, against the saved pair, on every query.
	 */
	private double isR; // 0代表用户信息一样，1代表用户信息不一样

	private ProgressDialog progressDialog;
	private Context context;

	public LibraryDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LibraryDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lib_login);
		// The back key does not close the form; the exit view closes it.
		setCancelable(false);
		accountText = (EditText) findViewById(R.id.dialog_lib_xuehao);
		passwordText = (EditText) findViewById(R.id.dialog_lib_mima);
		search = (Button) findViewById(R.id.dialog_lib_chaxun);
		exit = findViewById(R.id.dialog_lib_tuichu);
		slidButton = findViewById(R.id.dialog_lib_slidbutton);
		progressDialog = new MprogressDialog(getContext(),
				R.style.mprogress_dialog);
		userinfo = getContext()
				.getSharedPreferences("lib_userinfo", Context.MODE_PRIVATE);

		// With nothing saved, remembering defaults to on and is written out before being read
		// below.
		if (userinfo.getString("lib_name", "").equals("")
				&& userinfo.getString("lib_password", "").equals("")) {
			automatic = true;
			userinfo.edit().putBoolean("lib_automatic", true).commit();
		}

		// 开关状态与已保存的设置保持一致
		automatic = userinfo.getBoolean("lib_automatic", true);
		if (automatic) {
			slidButton.setBackgroundResource(R.drawable.switch_on);
		} else {
			slidButton.setBackgroundResource(R.drawable.switch_off);
		}
		accountText.setText(userinfo.getString("lib_name", ""));
		passwordText.setText(userinfo.getString("lib_password", ""));

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		slidButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag and persists it at once, so getdata sees the current switch
				// state.
				if (automatic) {
					automatic = !automatic;
					slidButton.setBackgroundResource(R.drawable.switch_off);
					userinfo.edit().putBoolean("lib_automatic", automatic)
							.commit();
				} else {
					automatic = !automatic;
					slidButton.setBackgroundResource(R.drawable.switch_on);
					userinfo.edit().putBoolean("lib_automatic", automatic)
							.commit();
				}
			}
		});
		// 查询按钮点击事件
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {

		name = accountText.getText().toString();
		password = passwordText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Helper.toast("请输入学号", getContext());
		} else if (TextUtils.isEmpty(password)) {
			Helper.toast("请输入图书馆密码", getContext());
		} else {

			// For example, a saved pair that matches both fields sends isR 0, while a new student
			// number with the same password sends 1.
			if (userinfo.getString("lib_name", "").equals(name)
					&& userinfo.getString("lib_password", "").equals(password))
				isR = 0;
			else
				isR = 1;
			progressDialog.show();
			// "getdata" matches the name of the callback method below, which receives the book
			// list builder and the result.
			ApisFactory.getApiMMyLibrary().load(getContext(), this, "getdata",
					name, password, isR, isV);
		}
	}

	public void getdata(MAppLibrary.MBookList.Builder builder, Son son) {
		if (son.getError() == 0) {
			progressDialog.dismiss();
			// 保存用户的用户信息，以便下次自动登录
			if (userinfo.getBoolean("lib_automatic", true)) {
				userinfo.edit().putString("lib_name", name).commit();
				userinfo.edit().putString("lib_password", password).commit();
			} else {
				userinfo.edit().putString("lib_name", "").commit();
				userinfo.edit().putString("lib_password", "").commit();
			}
			// Passes the credentials captured in search, not the current field text.
			Intent i = new Intent(getContext(), TitlePurpleAct.class);
			i.putExtra("name", name);
			i.putExtra("password", password);
			i.putExtra("className", RenewFragment.class.getName());
			i.putExtra("build", builder.build());
			getContext().startActivity(i);
			dismiss();
		} else {
			// On error only the progress dialog closes, and the form stays open for another try.
			progressDialog.dismiss();
		}

	}

}
