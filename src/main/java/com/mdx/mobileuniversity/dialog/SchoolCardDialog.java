/*
 * Shows a login dialog for the one-card account lookup. The credentials and an "automatic" switch
 * are kept in the "sc_userinfo" preferences. search checks the inputs, shows a progress dialog and
 * calls the card-info API, with "solve" handling the reply. A reply with an image reveals a
 * verification code row. A successful reply stores the name, password, holder name and balance,
 * and broadcasts them in an "SCARD" intent limited to this app, then closes. Each failed
 * validation in search dismisses the progress dialog, and so does every branch of solve.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

public class SchoolCardDialog extends Dialog {
	private View exit;
	private Context mContext;
	private boolean automatic;
	private View slidbutton;
	private EditText xuehaoText ;
	private EditText passwordText ;
	private EditText verifyText;
	private MImageView image;
	private Button search;
	private String name;
	private String password;
	private String code;
	private MprogressDialog mdialog;
	private SharedPreferences userinfo;
	private LinearLayout verifyLayout;
	private double isR;
	public SchoolCardDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SchoolCardDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_schoolcard);
		exit = findViewById(R.id.sc_tuichu);
		slidbutton = findViewById(R.id.sc_slidbutton);
		xuehaoText = (EditText) findViewById(R.id.sc_xuehao);
		passwordText = (EditText) findViewById(R.id.sc_mima);
		verifyText = (EditText) findViewById(R.id.scard_verify);
		image = (MImageView) findViewById(R.id.sc_image);
		search = (Button) findViewById(R.id.sc_chaxun);
		verifyLayout = (LinearLayout) findViewById(R.id.sc_verify);
		// The back key cannot close the dialog. Only the exit button or a successful lookup does.
		setCancelable(false);
		mdialog = new MprogressDialog(getContext(), R.style.mprogress_dialog);
		
		verifyLayout.setVisibility(View.GONE);
		userinfo = getContext().getSharedPreferences("sc_userinfo", Context.MODE_PRIVATE);
		// When no name and no password are saved, the switch is forced on and stored. The read
		// below also defaults to true.
		if (userinfo.getString("name", "").equals("") && userinfo.getString("password", "").equals("")) {
			automatic = true;
			userinfo.edit().putBoolean("automatic", true).commit();
		}
		xuehaoText.setText(userinfo.getString("name", ""));
		passwordText.setText(userinfo.getString("password", ""));
		automatic = userinfo.getBoolean("automatic", true);
		if (userinfo.getBoolean("automatic", true)) {
			slidbutton.setBackgroundResource(R.drawable.switch_on);
		} else {
			slidbutton.setBackgroundResource(R.drawable.switch_off);
		}
		
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		slidbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (automatic) {
					// Both branches invert the flag, persist it right away and swap the drawable
					// to match the new state.
					automatic = automatic ? false : true;
					userinfo.edit().putBoolean("automatic", automatic).commit();
					slidbutton.setBackgroundResource(R.drawable.switch_off);	
				}else {
					automatic = automatic ? false : true;
					userinfo.edit().putBoolean("automatic", automatic).commit();
					slidbutton.setBackgroundResource(R.drawable.switch_on);
				}
		
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				search();
			}
	});
		
	}

	public void search() {
		// The progress dialog is shown before validation, so each rejected-input branch must
		// dismiss it again.
		mdialog.show();
		name = xuehaoText.getText().toString();
		password = passwordText.getText().toString();
		code = verifyText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Helper.toast("请输入一卡通账号", getContext());
			mdialog.dismiss();
		} else if (TextUtils.isEmpty(password)) {
			Helper.toast("请输入一卡通密码", getContext());
			mdialog.dismiss();
		} else if (TextUtils.isEmpty(code) && verifyLayout.getVisibility() == View.VISIBLE) {
			Helper.toast("请输入验证码", getContext());
			mdialog.dismiss();
		} else {
			code = TextUtils.isEmpty(code) ? null : code;
			// isR is 0 when the entered name and password equal the saved ones, and 1 otherwise.
			// For example, entering the same saved pair sends 0.
			if (userinfo.getString("name", "").equals(name) && userinfo.getString("password", "").equals(password)) {
				isR=0;
			} else {
				isR=1;
			}
			ApisFactory.getApiMCardInfo().load(getContext(), this, "solve", code, name, password,isR,0.0);
		}
	}

	public void solve(MSystem.MCardList.Builder builder,Son son) {
		if (builder.hasImg()) {
			// 显示验证码
			verifyLayout.setVisibility(View.VISIBLE);
			image.setObj(Helper.saveFile("scverify_img", builder.getImg().toByteArray()));
			image.reload();
			mdialog.dismiss();
		} else {
			if (son.getError() == 0) {
				// On success, the reply is expected to hold at least one card. Only the first
				// card's holder name and total are used.
				String personName = builder.getCardBuilder(0).getName();
				String money = builder.getCardBuilder(0).getTotal();
				userinfo.edit().putString("name", name).commit();
				userinfo.edit().putString("password", password).commit();
				userinfo.edit().putString("account",personName).commit();
				userinfo.edit().putString("money",money).commit();
				
				Intent intent = new Intent();
				intent.setAction("SCARD");
				// Restricting the broadcast to this package means only receivers in the same app
				// get the credentials and balance.
				intent.setPackage(getContext().getPackageName());
				intent.putExtra("name", name);
				intent.putExtra("password", password);
				intent.putExtra("account",personName);
				intent.putExtra("money", money);
				getContext().sendBroadcast(intent);
				mdialog.dismiss();
				dismiss();
			}else {
				// A failed lookup just hides the progress dialog and leaves the form open for
				// another try.
				mdialog.dismiss();
			}
		}

	}
}
