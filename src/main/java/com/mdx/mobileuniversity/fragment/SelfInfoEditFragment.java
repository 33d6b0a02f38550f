/*
 * Edits the signed-in user's nickname, sex, "belong" value and birthday. Fields are prefilled from
 * F.USER, and two picker dialogs write their choice back into the text views. Submit checks the
 * nickname, then sends all four values to the update API. On success, saved() closes the screen
 * and sends a message to handlers registered as "SelfInfoFragment" so that screen reloads the
 * profile.
 */
package com.mdx.mobileuniversity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.SelfInfoyxSelectDialog;
import com.mdx.mobileuniversity.dialog.SelfinfoSrSelectDialog;
import com.mobile.api.proto.ApisFactory;

public class SelfInfoEditFragment extends MFragment {
	private TextView nicknameView;
	private RadioGroup sexGroup;
	private TextView belongView ;
	private TextView birthdayView ;
	private View belongAddView;
	private View birthdayAddView;
	private View submit;

	@Override
	protected void create(Bundle arg0) {
		setContentView(R.layout.frg_myinfo_edit);
		nicknameView = (TextView) findViewById(R.id.nickName);
		belongView= (TextView) findViewById(R.id.yx);
		belongView.setText(F.USER.getBelong());
		sexGroup = (RadioGroup) findViewById(R.id.xb);
		birthdayView = (TextView) findViewById(R.id.sr);
		birthdayView.setText(F.USER.getBirthday());
		belongAddView = findViewById(R.id.yxadd);
		birthdayAddView = findViewById(R.id.sradd);
		submit = findViewById(R.id.submit);
		nicknameView.setText(F.USER.getNickname());
		// A stored sex of 0 checks R.id.nan, and any other value checks R.id.nv. This matches the
		// 0.0/1.0 mapping sent on submit.
		if (F.USER.getSex()==0) {
			sexGroup.check(R.id.nan);
		}else{
			sexGroup.check(R.id.nv);
		}
		// Both dialogs are built once per create and reused on every click. Each click only
		// replaces the onSelected callback before showing.
		final SelfInfoyxSelectDialog belongDialog=new SelfInfoyxSelectDialog(getContext(), null);
		// When the user has no birthday yet, the picker opens at a fixed default date.
		final SelfinfoSrSelectDialog birthdayDialog=new SelfinfoSrSelectDialog(getContext(), TextUtils.isEmpty(F.USER.getBirthday())?"1995-4-3":F.USER.getBirthday());
		belongAddView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				belongDialog.onSelected = new SelfInfoyxSelectDialog.OnSelected() {
					
					@Override
					public void onSelected(Dialog dia, String belong) {
						belongView.setText(belong);
					}
				};
				belongDialog.show();
			}
		});
		birthdayAddView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				birthdayDialog.onSelected = new SelfinfoSrSelectDialog.OnSelected() {
					
					@Override
					public void onSelected(Dialog dia, String birthday) {
						birthdayView.setText(birthday);
					}
				};
				birthdayDialog.show();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname=nicknameView.getText().toString();
				String belong=belongView.getText().toString();
				int sexId=sexGroup.getCheckedRadioButtonId();
				String birthday=birthdayView.getText().toString();
				// Empty and over-long nicknames share one message. length() counts UTF-16 chars,
				// so a 10-character nickname passes and an 11-character one is rejected.
				if (TextUtils.isEmpty(nickname))
				{
					Helper.toast("昵称不能为空且不超过10个字",getContext());
				}
				else if(nickname.length()>10)
				{
					Helper.toast("昵称不能为空且不超过10个字",getContext());
				}
				else{
					// Sex goes to the API as a Double. It is 1.0 only when R.id.nv is checked, and
					// 0.0 otherwise, including when no button is checked (id -1).
					Double sex=0.0;
					if (sexId== R.id.nv) {
						sex=1.0;
					}else{
						sex=0.0;						
					}
					// The "saved" string matches the callback method below, which receives the
					// reply to this update.
					ApisFactory.getApiMUpdateUserInfo().load(getContext(),
							SelfInfoEditFragment.this, "saved", nickname,belong,sex,birthday);
				}
			}
		});
	}
	/**
	 * Acts only on error code 0. Any other code leaves the screen open with no message.
	 */
	public void saved(Son son) {
		if (son.getError() == 0) {
			Helper.toast("保存成功",getContext());
			getActivity().finish();
			// "SelfInfoFragment" is the id SelfInfoFragment gives itself with setId(). Its
			// disposeMsg reloads the user whatever type and object are sent.
			Frame.HANDLES.sentAll("SelfInfoFragment", 0, null);
		}
	}

	/**
	 * Uses a shared title header with the submit button hidden. INVISIBLE keeps the button's
	 * space, so the title's position does not shift.
	 */
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_title, null);
		view.findViewById(R.id.back).setBackgroundResource(
				R.drawable.bt_back_pur_x);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		actionBar.setCustomView(view, layout);
		((Button) view.findViewById(R.id.submit)).setVisibility(View.INVISIBLE);
		
		((TextView) view.findViewById(R.id.title)).setTextColor(0xFFA810A6);
		((TextView) view.findViewById(R.id.title)).setText("完善资料");
	}
}
