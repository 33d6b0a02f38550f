/*
 * Shows a login form prefilled from the default shared preferences, checks the inputs and requests
 * the term list through ApisFactory, naming getdata as the method that handles the reply. When a
 * reply carries an image, the hidden verify row appears with that image, and from then on a code
 * must be typed before searching. A successful reply without an image saves the account, the
 * password and each term's name and URL, then dismisses the dialog and finishes the hosting
 * Activity. The switch state is read from and written to the same preferences under "automatic".
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mdx.framework.Frame;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

import java.util.List;

public class SearchGPALoginDialog extends Dialog {

	private EditText account;

	private EditText password;

	private Button search;

	private View exit;
	
	private Context context;

	private double needVerify;

	/**
	 * Sent to the term-list request as a double: 0 when the typed account and password equal the
	 * stored ones, 1 otherwise.
	 */
	private double needRefresh;

	private SharedPreferences userinfo;

	private String name;
	
	private String passwords;
	
	private List<MSystem.MTerm.Builder> list;
	
	private EditText verify;
	
	private String ver;
	
	private MImageView image;
	
	private View verifyLayout;
	
	/**
	 * Counts replies that carried an image, so only the second and later ones show the error
	 * toast.
	 */
	private int flag = 0;
	
	private View slidButton;
	
	private boolean automatic;
	public SearchGPALoginDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SearchGPALoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_liblogin);
		// The back key cannot close the dialog, so the exit view is the only way out.
		setCancelable(false);
		account = (EditText) findViewById(R.id.dialog_xuehao);
		password = (EditText) findViewById(R.id.dialog_mima);
		search = (Button) findViewById(R.id.dialog_chaxun);
		exit = findViewById(R.id.dialog_tuichu);
		slidButton = findViewById(R.id.dialog_slidbutton);
		verify = (EditText) findViewById(R.id.searchgpa_verify);
		image = (MImageView) findViewById(R.id.searchgpa_image);
		verifyLayout = findViewById(R.id.gpa_verify);
		// Starts hidden, so search does not ask for a code until a reply has sent an image.
		verifyLayout.setVisibility(View.GONE);

		userinfo = PreferenceManager.getDefaultSharedPreferences(Frame.
				CONTEXT);
		account.setText(userinfo.getString("schedule_xuehao", ""));
		password.setText(userinfo.getString("schedule_mima", ""));
		
		// keep the toggle state in step with the stored preference
		automatic = userinfo.getBoolean("automatic", true);
		if(automatic) {
			slidButton.setBackgroundResource(R.drawable.switch_on);
		} else {
			slidButton.setBackgroundResource(R.drawable.switch_off);
		}
		
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

		slidButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(automatic) {
					// Both branches negate the flag, pick the matching drawable and commit the new
					// value at once, so the next onCreate reads the same state.
					automatic = !automatic?true:false;
					slidButton.setBackgroundResource(R.drawable.switch_off);
					userinfo.edit().putBoolean("automatic", automatic).commit();
				} else {
					automatic = !automatic?true:false;
					slidButton.setBackgroundResource(R.drawable.switch_on);
					userinfo.edit().putBoolean("automatic", automatic).commit();
				}
			}
		});
	}

	private void search() {
		name = account.getText().toString();
		passwords = password.getText().toString();
		ver = verify.getText().toString();
		// The first empty field shows a toast and stops, and no request is sent; the code field
		// counts only while its row is visible.
		if (TextUtils.isEmpty(name)) {
			Helper.toast("请输入学号", getContext());
		} else if (TextUtils.isEmpty(passwords)) {
			Helper.toast("请输入密码", getContext());
		}else if (TextUtils.isEmpty(ver)&&verifyLayout.getVisibility()==View.VISIBLE) {
			Helper.toast("请输入校验码", getContext());
		} else {
			// An empty code is sent as null rather than as an empty string.
			if(TextUtils.isEmpty(ver)){
				ver = null;
			}
			// For example, if "schedule_xuehao" holds the same account and "schedule_mima" the
			// same password, needRefresh is 0; changing either field gives 1.
			if (userinfo.getString("schedule_xuehao", "").equals(name)
					&& userinfo.getString("schedule_mima", "").equals(passwords)) {
				needRefresh = 0;
			} else {
				needRefresh = 1;
			}
			// The "getdata" string must stay in step with the getdata method name below.
			ApisFactory.getApiMTermList().load(getContext(),SearchGPALoginDialog.this, "getdata",ver,name,passwords,needRefresh,0.0);
		}
	}

	public void getdata(MSystem.MTermList.Builder list,Son son){
		if(list.hasImg()){
			flag++;
			// The first image only reveals the row; each image after that also shows the error
			// toast.
			if(flag>1){
			Helper.toast("信息输入错误", getContext());}
			verifyLayout.setVisibility(View.VISIBLE);
			// The image bytes go to a fixed file name, so caching is turned off and the view
			// reloads to show the new image instead of an old one.
			image.setObj(
					Helper.saveFile("scoreverify_imge",list.getImg().toByteArray()));
			image.setUseCache(false);
			image.reload();
			
		}else{
		// A non-zero error saves nothing and leaves the dialog open.
		if(son.getError()==0){
			userinfo.edit().putString("schedule_xuehao", this.name).commit();
			userinfo.edit().putString("schedule_mima", this.passwords).commit();
			// Term i is stored as xueqiID i and xueqiURL i, and xueqinum holds the count; for
			// example, three terms give keys 0 to 2 and xueqinum 3.
			for (int i = 0; i < list.getTermBuilderList().size(); i++) {
				userinfo.edit().putString("xueqiID" + i, list.getTermBuilderList().get(i).getName()).commit();
				userinfo.edit().putString("xueqiURL" + i, list.getTermBuilderList().get(i).getUrl()).commit();
			}
			userinfo.edit().putInt("xueqinum", list.getTermBuilderList().size()).commit();
			// With any other kind of context, the data is saved but the dialog stays open.
			if (context instanceof Activity){
				dismiss();
				((Activity) context).finish();
			}
		}
		}

	}
	
}
