/*
 * A login form view: it pre-fills the account field from default shared preferences, and it sends
 * the account, an MD5 digest of the password and a platform string through the login API when the
 * submit view is clicked or Enter is pressed in the password field. login(...) takes a user
 * builder and a response. On error code 0 it records the user, sets the push id, saves the account
 * and password digest to preferences, and calls the listener given to setOnSubmitListener. That
 * listener must be set before a successful login reaches login(...).
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mdx.framework.Frame;
import com.mdx.framework.commons.verify.Md5;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.BaseActivity;
import com.mdx.mobileuniversity.fragment.RegFragment;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppUser;

import java.util.HashMap;

public class LoginLayout extends FrameLayout {

	private EditText maccount;

	private EditText mpasswd;

	private View mLogin;

	private View mReg;

	public LoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public LoginLayout(Context context) {
		super(context);

		init();
	}

	void init() {
		// The layout is inflated into this view first, so the findViewById calls below can find
		// its children.
		LayoutInflater.from(getContext())
				.inflate(R.layout.item_login_layout, this);
		mLogin = findViewById(R.id.submit);
		maccount = (EditText) findViewById(R.id.account);
		mpasswd = (EditText) findViewById(R.id.passwd);
		mReg = findViewById(R.id.wjmm);

		// The forgot-password view opens RegFragment with a title string passed under the
		// "regname" key.
		mReg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("regname", "找回密码");
				F.startActivity(getContext(), RegFragment.class, 0, map);

			}
		});

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(Frame.CONTEXT);
		// The default is an empty string, so the field starts blank until a login has succeeded
		// once.
		maccount.setText(sp.getString("login_account", ""));

		maccount.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The action is not checked, so both the down and up events of one Enter press
				// move focus. Returning false lets the field handle the key as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					mpasswd.requestFocus();
				}

				return false;
			}
		});

		mpasswd.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only ACTION_DOWN is accepted, so one Enter press submits once instead of once
				// for the down event and once for the up event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					loadData();
				}
				return false;
			}
		});

		mLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	public void loadData() {

		// The hosting BaseActivity's LoadingShow flag is set before validation, so it is set even
		// when one of the toasts below is shown instead of a request.
		if (getContext() instanceof BaseActivity)
			((BaseActivity) getContext()).LoadingShow = true;
		String account = maccount.getText().toString();
		String passwd = mpasswd.getText().toString();

		// The account is checked first, so if both fields are empty only the account message
		// appears.
		if (TextUtils.isEmpty(account)) {
			Helper.toast("账户不能为空", getContext());
		} else if (TextUtils.isEmpty(passwd)) {
			Helper.toast("密码不能为空", getContext());
		} else {

			// The password is sent as its MD5 digest. The request name "login" matches the name
			// passed to Helper.deleteBuilder in login(...).
			ApisFactory.getApiMLogin().load(getContext(), this, "login",
					account,
					Md5.mD5(passwd),
					"android");

		}
	}

	public void login(MAppUser.MUser.Builder user, Son son) {

		if (son.getError() == 0) {
			F.LoginUser(user);
			F.setPushid(getContext(), user.getVerify());
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(Frame.CONTEXT);
			// The saved account is the "phone" parameter from the response, not the typed text.
			// The password digest is recomputed from the field's current text.
			sp.edit().putString("login_account", son.getParam("phone"))
					.putString("login_passwd", Md5.mD5(mpasswd.getText().toString()))
					.commit();

			mClickListener.onClick(LoginLayout.this);
		} else {
			// A non-zero error code skips saving and the listener, and clears the builder stored
			// under "login".
			Helper.deleteBuilder("login");
		}
	}

	public void animationIn() {

		// The view is made visible before the up_in animation starts, so the animation can be
		// seen.
		setVisibility(VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.up_in);
		startAnimation(animation);

	}

	private OnClickListener mClickListener;

	public void setOnSubmitListener(OnClickListener clickListener) {
		mClickListener = clickListener;
	}
}
