/*
 * Shows the signed-in user's profile from the shared F.USER builder and keeps it in step with the
 * server. Cached values are drawn at once, then getuser replaces F.USER with the server's copy and
 * draws again. The same reload happens after a head image upload and whenever another screen
 * messages the id "SelfInfoFragment". From here the user can open the edit screen, change the
 * password, pick a new head image, or log out.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.utils.photo.UpdatePhoto;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.NoTitleAct;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppUser;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class SelfInfoFragment extends MFragment {
	private TextView nicknameView;
	private TextView sexView;
	private TextView belongView ;
	private TextView birthdayView ;
	private MImageView backgroundImage;
	private MImageView headImage;
	private TextView flower;
	private TextView name;
	private Button exit, editpasswd;

	@Override
	protected void create(Bundle arg0) {
		setContentView(R.layout.frg_myinfo);
		// Registers the id that SelfInfoEditFragment targets with Frame.HANDLES.sentAll().
		// Messages to this id arrive in disposeMsg.
		setId("SelfInfoFragment");
		flower = (TextView) findViewById(R.id.flower);
		name = (TextView) findViewById(R.id.name);
		nicknameView = (TextView) findViewById(R.id.nc);
		belongView= (TextView) findViewById(R.id.yx);
		sexView = (TextView) findViewById(R.id.xb);
		birthdayView = (TextView) findViewById(R.id.sr);
		backgroundImage = (MImageView) findViewById(R.id.bg);
		backgroundImage.setBlur(30);
		headImage = (MImageView) findViewById(R.id.hd);
		headImage.setCircle(true);
		flower.setVisibility(View.GONE);
		editpasswd = (Button) findViewById(R.id.editpasswd);
		exit = (Button) findViewById(R.id.exit);
		nicknameView.setOnClickListener(click);
		belongView.setOnClickListener(click);
		sexView.setOnClickListener(click);
		birthdayView.setOnClickListener(click);
		// Draws the cached F.USER right away, so the screen is filled before the getuser reply
		// below arrives.
		initValue();
		ApisFactory.getApiMGetUserInfo()
				.load(getContext(), this, "getuser");
		editpasswd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("regname", "修改密码");
				F.startActivity(getContext(), RegFragment.class, 0, map);
			}
		});
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out opens NoTitleAct with "login" set to 1, closes all framework
				// handles, and deletes the cached "login" builder. It then clears the shared user
				// state, so F.USER is null after this runs.
				Intent itent = new Intent(getContext(), NoTitleAct.class);
				itent.putExtra("login", 1);
				getActivity().startActivity(itent);
				Frame.HANDLES.closeAll();
				Helper.deleteBuilder("login");
				F.USER = null;
				F.Verify = "";
				F.UserId = "";
			}
		});
	}
	/**
	 * On success the server's builder replaces F.USER for every screen that reads it, then the
	 * views are redrawn. Errors leave the cached profile on screen.
	 */
	public void getuser(Son son) {
		if (son.getError() == 0) {
			F.USER=(MAppUser.MUser.Builder) son.getBuild();
			initValue();
		}
	}
	/**
	 * Needs F.USER to be non-null. It is called on create, after each successful getuser, and
	 * again after a head image upload through the reload in setHeadimg.
	 */
	public void initValue() {
		flower.setText(F.USER.getFlower()+"");
		name.setText(F.USER.getNickname());
		nicknameView.setText(F.USER.getNickname());
		belongView.setText(F.USER.getBelong());
		sexView.setText(F.USER.getSex()==0?"男":"女");
		birthdayView.setText(F.USER.getBirthday());
		name.setText(F.USER.getNickname());
		// Without a head image URL the image views keep whatever they already show.
		if (!TextUtils.isEmpty(F.USER.getHeadImg())) {
			backgroundImage.setObj(F.USER.getHeadImg(), false);
			backgroundImage.setBlur(25);
			headImage.setObj(F.USER.getHeadImg(), false);
			headImage.setCircle(true);
		}
		// Re-attached on every initValue call. Each call replaces the previous listener, so only
		// one is active at a time.
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdatePhoto photo = new UpdatePhoto(getContext(),
						getActivity().getWindow().getDecorView());
				// Asks for a 10:10 crop scaled to a 640 x 640 output.
				photo.putParams("userType", 1);
				photo.putParams("aspectX", 10);
				photo.putParams("aspectY", 10);
				photo.putParams("outputX", 640);
				photo.putParams("outputY", 640);
				photo.setOnReceiverPhoto(new UpdatePhoto.OnReceiverPhoto() {
					@Override
					public void onReceiverPhoto(String photoPath) {
						MSystem.MImg.Builder image = MSystem.MImg.newBuilder();
						// A null result means the file could not be read. The upload is then
						// abandoned with a toast, and the image views are left unchanged.
						ByteString img = getBytestring(photoPath);
						if (img == null) {
							Helper.toast("提交失败", getContext());
							return;
						}
						image.setImg(img);
						// The local file is shown at once, before the upload finishes. A later
						// successful getuser replaces it with the server's headImg.
						backgroundImage.setObj("file:" + photoPath);
						headImage.setObj("file:" + photoPath);
						ApisFactory.getApiMUpdateHeadImg().load(getContext(),
								SelfInfoFragment.this, "setHeadimg", image);
					}
				});
				photo.show();
			}
		});
	}
	/**
	 * Shared by the nickname, belong, sex and birthday fields. Any of them opens the edit screen.
	 */
	public OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			F.startActivity(getContext(),
					SelfInfoEditFragment.class, 1, null);
		}
	};

	/**
	 * A successful upload triggers a fresh getuser, so F.USER picks up the new headImg. Failures
	 * show nothing.
	 */
	public void setHeadimg(Son son) {
		if(son.getError()==0){
			ApisFactory.getApiMGetUserInfo().load(getContext(), SelfInfoFragment.this, "getuser");
		}
	}
	/**
	 * 转换成byte[]
	 * */
	public ByteString getBytestring(String path) {
		// Strips any "file:" prefix before reading the file. Any exception, such as a missing
		// file, is printed and gives null.
		ByteString string = null;
		try {
			byte b[] = Helper.getByte(new File(path.toString().replace(
					"file:", "")));
			string = ByteString.copyFrom(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_selfinfo, null);
		view.findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getActivity().finish();
					}
				});
		actionBar.setCustomView(view, layout);
		final ImageButton button = (ImageButton) view.findViewById(R.id.submit);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				F.startActivity(getContext(),
						SelfInfoEditFragment.class, 1, null);
			}
		});
		((TextView) view.findViewById(R.id.title)).setText("个人资料");
	}
	@Override
	public void disposeMsg(int type, Object obj) {
		ApisFactory.getApiMGetUserInfo().load(getContext(), SelfInfoFragment.this, "getuser");
	}
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("个人中心");
		MobclickAgent.onResume(getActivity());
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("个人中心");
		MobclickAgent.onPause(getActivity());
	}
}
