/*
 * Holds app-wide static state: the logged-in user's builder and the id, name and verify strings
 * taken from it, the JPush tag list and a color palette. init restores the saved user, applies it
 * through LoginUser and registers the parameters that go with API requests. startActivity turns a
 * fragment class name into an Intent for one of three host activities. Before that it sends
 * unverified users to ChecksfFragment and logged-out users to LoginFragment. The JPush helpers
 * keep TAG in memory and resend the whole joined list on every change.
 */
package com.mdx.mobileuniversity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.mdx.framework.Frame;
import com.mdx.framework.config.ApiConfig;
import com.mdx.framework.config.BaseConfig;
import com.mdx.framework.server.api.OnApiInitListener;
import com.mdx.framework.utility.Device;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.act.NoTitleAct;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.act.TitleTransparentAct;
import com.mdx.mobileuniversity.data.ExpFaceLib;
import com.mdx.mobileuniversity.fragment.ChecksfFragment;
import com.mdx.mobileuniversity.fragment.LoginFragment;
import com.mdx.mobileuniversity.fragment.MarketAddFragment;
import com.mdx.mobileuniversity.fragment.MarketIndexFragment;
import com.mdx.mobileuniversity.fragment.MarketProductDetailFragment;
import com.mdx.mobileuniversity.fragment.SelfInfoFragment;
import com.mdx.mobileuniversity.fragment.TreeHoleAddFragment;
import com.mdx.mobileuniversity.fragment.TreeHoleFragment;
import com.mdx.mobileuniversity.fragment.TreeHolesFragment;
import com.mdx.mobileuniversity.receive.JPushSet;
import com.mobile.api.proto.MAppIndex;
import com.mobile.api.proto.MAppUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F {
	
	/**
	 * 版本号
	 */
	public static int version;

	/**
	 * 设备号
	 */
	public static String deviceid = "1";
	
	/**
     * 帖子广播地址
     */
	public static String POST_BRODCAST="com.brodcast.activity";
	
	/**
	 * 推送消息广播地址
	 */
	public static String POST_MESSAGE_BRODCAST = "com.brodcast.push.activity";
	
	/**
	 * 未读消息
	 */
	public static MAppIndex.MUnread.Builder unread;
	/**
	 * 用户信息
	 */
	public static MAppUser.MUser.Builder USER = MAppUser.MUser.newBuilder();
	/**
	 * 表情库
	 */
	public static ExpFaceLib FaceLib=new ExpFaceLib();
	
	public static boolean isInPumpkAct=false;
	
	
	public static boolean isInTalkAct=false;
	
	/**
	 * 账号 昵称
	 */
	public static String UserName="";
	/**
	 * 用户Uid
	 */
	public static String UserId="";
	/**
	 * 用户验证码
	 */
	public static String Verify = "";
	/**
	 * 账号
	 */
	public static String Account = "";
	
	/**是否处于登录过程中**/
	public static boolean isInLogin=false;
	/**
	 * 极光推送 TAG
	 */
	public static List<String> TAG = new ArrayList<String>();

	/************************* 色值 ***************/
	public static int[] Colors = { 0xFFe37afa, 0xFFff6296, 0xFFffa9a5,
			0xFFffca85, 0xFFffcd1e, 0xFF4ba8ff, 0xFF8f80ff, 0xFF00c4e7,
			0xFF76e9bc, 0xFF9cd87b, 0xFFcc9999 };

	/********* color ************/
	public static Drawable[] colorDrawable = new StateListDrawable[Colors.length];

	/************* color ********/

	static {

		// Builds one two-state drawable per palette color, so both arrays share the same index.
		for (int i = 0; i < colorDrawable.length; i++) {
			StateListDrawable sd = new StateListDrawable();
			// Each RGB channel is darkened by 0x20, down to 0 at the least; e.g. 0xFFffa9a5 becomes
			// 0xFFdf8985 and 0xFF00c4e7 becomes 0xFF00a4c7.
			sd.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(Color.rgb(Math.max(Color.red(Colors[i]) - 0x20, 0),
							Math.max(Color.green(Colors[i]) - 0x20, 0), Math.max(Color.blue(Colors[i]) - 0x20, 0))));
			// The empty state set matches every state, and a StateListDrawable uses the first
			// state that matches, so this entry must come after the pressed one.
			sd.addState(new int[] {}, new ColorDrawable(Colors[i]));
			colorDrawable[i] = sd;
		}

	}

	/**颜色索引**/
	public static int colorind=0;
	public static int getColor(int ind) {
		// Java's % keeps the sign of ind, so abs maps negative indexes into range: -3 % 11 is -3,
		// giving Colors[3], and 13 % 11 gives Colors[2].
		return Colors[Math.abs(ind % (Colors.length))];

	}

	public static Drawable getColorDrawable(int ind) {
		// Same wrapping as getColor, so getColor(i) and getColorDrawable(i) always pick the same
		// palette entry.
		return colorDrawable[Math.abs(ind % (colorDrawable.length))];
	}

	/**
	 * 初始化
	 */
	public static void init() {
		// Fills USER from the builder stored under "login", the key that LoginUser and UpdateUser
		// save to.
		Helper.readBuilder("login", USER);
		//从SharedPrefrences中读取User的数据
		Account = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).getString("account", "");
		// Fills UserId, UserName and Verify from the restored builder, or clears them when it has
		// no account.
		LoginUser(USER);
		
		// The array is built each time the listener is invoked, so the current UserId and Verify
		// are sent even after a later login or logout.
		ApiConfig.setAutoApiInitParams(new OnApiInitListener() {
			@Override
			public String[][] onApiInitListener() {
				return new String[][] { { "appid", BaseConfig.getAppid() },
						{ "deviceid", Device.getId() }, { "userid", UserId },
						{ "verify", Verify } };
			}
		});
		
	}
	/**
	 * 登陆用户
	 */
	public static void LoginUser(MAppUser.MUser.Builder user) {
		// Replaces the USER reference, so UpdateUser later edits this same builder.
		USER = user;
		// hasAccount decides login. Without an account the strings become "", so isLogined returns
		// false, and nothing is saved in that branch.
		if (USER.hasAccount()) {
			UserId=USER.getId();
			UserName=USER.getNickname();
			Verify=USER.getVerify();
			Helper.saveBuilder("login", user);
		}else{
			UserId = "";
			UserName = "";
			Verify = "";
		}
	}
	
	/**
	 * Copies only the fields present in user onto USER and then persists it; a builder with only a
	 * nickname set changes only the nickname. The strings set by LoginUser are left as they were.
	 */
	public static void UpdateUser(MAppUser.MUser.Builder user){
		//头像
		if(user.hasHeadImg()){
			USER.setHeadImg(user.getHeadImg());
		}
		//昵称
		if(user.hasNickname()){
			USER.setNickname(user.getNickname());
		}
		if(user.hasBelong()){
			USER.setBelong(user.getBelong());
		}
		//个性签名
		if(user.hasBirthday()){
			USER.setBirthday(user.getBirthday());
		}
		//验证成功
		if(user.hasIsV()){
			USER.setIsV(user.getIsV());
		}
		Helper.saveBuilder("login", USER);
	}
	
	/**
	 * 判断当前是否已经登陆
	 */
	public static boolean isLogined() {
		// Login state depends only on Verify, which LoginUser sets or clears.
		if(TextUtils.isEmpty(Verify)){
			return false;
		}
		return true;
	}
	
	/**
	 * 清除通知栏消息
	 */
	public static void clearNotify(int id){
		// Uses the framework's application context, so it can be called from anywhere without an
		// activity.
		NotificationManager notificationManager = (NotificationManager) Frame.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);  
		notificationManager.cancel(id);
	}
	
	/**
	 * Ids that were never stored read as false.
	 */
	public static boolean getPushedUserid(Context context,String id) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(id, false);
	}
	
	public static void setPushedUserid(Context context,String id,boolean text) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Storing false removes the key instead, so the read default of false gives the same
		// answer and false entries never pile up.
		if(text==false){
			editor.remove(id);	
		}else{
			editor.putBoolean(id, text);
		}
		// commit writes to disk synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Keys that were never stored read as "".
	 */
	public static String getShareP(Context context,String id) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(id, "");
	}
	
	public static void setShareP(Context context,String id,String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(id, value);
		editor.commit();
	}
	
	
	public static void startActivity(Context context,Class<?> fragment,int type,Map<String, Object> params){
		startActivity(context, fragment.getName(), type, params);
	}
	
	public static void startActivity(Context context,String fragment,int type,Map<String, Object> params) {
		// Verification is checked before login. If the user has isV 0 and the target is one of
		// these four fragments, the request goes to ChecksfFragment, carrying the target under
		// "clasname" and the caller's params nested under "param".
		if(USER!=null&&USER.getIsV()==0&&(fragment.equals(TreeHoleFragment.class.getName())||//我的树洞
											fragment.equals(TreeHoleAddFragment.class.getName())||//发布树洞
											fragment.equals(MarketAddFragment.class.getName())||//发布集市
											fragment.equals(MarketProductDetailFragment.class.getName())//购买支付
											)){
			// 未验证，跳转到验证页面
			Map<String, Object> pars = new HashMap<String, Object>();
			pars.put("clasname", fragment);//跳转页面
			pars.put("clastype", 0);//0or1,0为切换activity，1为fragment
			pars.put("param", params);//参数
			// ChecksfFragment is not among the gated fragments or the three login targets, so this
			// call goes straight to a normal launch, type 0, in TitlePurpleAct.
			startActivity(context, ChecksfFragment.class, 0, pars);
		}else{
			//判断是否登录过，没登录则跳转到登陆页面
			if(!isLogined()){
				// Only these three home pages redirect a logged-out user; every other target opens
				// even without login.
				Boolean isdo = false;
				Map<String, Object> pars = new HashMap<String, Object>();
				pars.put("login", 1);// 0:不判断，1，判断
				pars.put("clasname", fragment);// 跳转页面
				if(TreeHolesFragment.class.getName().equals(fragment)){//树洞主页
					pars.put("clastype", 0);// 0or1,0为切换activity，1为fragment
					isdo = true;
				}else if(MarketIndexFragment.class.getName().equals(fragment)){//集市主页
					pars.put("clastype", 0);// 0or1,0为切换activity，1为fragment
					isdo = true;
				}else if(SelfInfoFragment.class.getName().equals(fragment)){//个人中心
					pars.put("clastype", 1);// 0or1,0为切换activity，1为fragment
					isdo = true;
				}
				if(isdo){
					// LoginFragment opens in NoTitleAct with only login, clasname and clastype;
					// the caller's params are not passed on.
					startActivity(context, LoginFragment.class, 2, pars);
					return;
				}
			}
			//正常跳转
			//0(默认):紫色标题栏   1:透明标题栏  2:没有标题
			Class<?> useAction=null;
			// Type 0 and any unknown value both give the purple title bar, 1 the transparent one
			// and 2 no title.
			switch (type) {
				case 0:
					useAction = TitlePurpleAct.class;
					break;
				case 1:
					useAction = TitleTransparentAct.class;
					break;
				case 2:
					useAction = NoTitleAct.class;
					break;
				default:
					useAction = TitlePurpleAct.class;
					break;
			}
			Intent i = new Intent(context, useAction);
			// The host activity reads the fragment to show from the "className" extra.
			i.putExtra("className", fragment);
			// Each value is copied according to its runtime type, and the order matters. Boolean,
			// the numeric boxes and String are all Serializable, so they must be tested first to
			// keep their typed extras. A HashMap value, such as the nested "param" map, ends up in
			// the Serializable branch. Null values, and values that are neither Serializable nor
			// Parcelable, match no branch and are dropped.
			if (params != null)
				for (String key : params.keySet()) {
					Object obj = params.get(key);
					if (obj instanceof Boolean) {
						i.putExtra(key, (Boolean) obj);
					} else if (obj instanceof Integer) {
						i.putExtra(key, (Integer) obj);
					} else if (obj instanceof Float) {
						i.putExtra(key, (Float) obj);
					} else if (obj instanceof Double) {
						i.putExtra(key, (Double) obj);
					} else if (obj instanceof Long) {
						i.putExtra(key, (Long) obj);
					} else if (obj instanceof String) {
						i.putExtra(key, (String) obj);
					} else if (obj instanceof Serializable) {
						i.putExtra(key, (Serializable) obj);
					} else if (obj instanceof Byte[]) {
						i.putExtra(key, (Byte[]) obj);
					} else if (obj instanceof String[]) {
						i.putExtra(key, (String[]) obj);
					} else if (obj instanceof Parcelable) {
						i.putExtra(key, (Parcelable) obj);
					}
				}
			context.startActivity(i);
		}
	}
	
	
	/**
	 * 设置别名JPush  userid
	 */
	public static void setPushid(Context context,String pushid) {
		//标签和别名只能是字母数字(英文)及下划线构成
		pushid  = pushid.replace("-", "_");
		// Hyphens become underscores before the alias is set, so "a-b-c" is sent as "a_b_c".
		JPushSet.setAlias(context, pushid);
	}
	/***
	 * 添加标签到JPush
	 */
	public static void setPushTag(Context context,String tag) {
		// The tag is appended even if it is already present. The full list is then joined with a
		// trailing comma: with TAG ["a"], adding "b-c" sends "a,b_c,".
		TAG.add(tag);
		//添加TAG
		String temp ="";
		for (int i = 0; i < TAG.size(); i++) {
			temp += TAG.get(i)+",";
		}
		//标签和别名只能是字母数字(英文)及下划线构成
		temp = temp.replace("-", "_");
		Log.d("Jpush", "需要绑定: "+temp);
		JPushSet.setTag(context, temp);
	}
	
	/**
	 * 删除标签
	 */
	public static void delTag(Context context,String tag) {
		// Removes every matching entry. The i-- steps back so the element that shifted into slot i
		// is checked too, so ["x","x"] loses both entries.
		for (int i = 0; i < TAG.size(); i++) {
			if (TAG.get(i).equals(tag)) {
				TAG.remove(i--);
				Log.d("Jpush", "删除tag:" + tag + " 成功");
			}
		}
		Log.d("Jpush", TAG.toString());
		// Sent even when no tag is left: an empty list clears the tags at JPush.
		String temp = "";
		for (int i = 0; i < TAG.size(); i++) {
			temp += TAG.get(i) + ",";
		}
		//标签和别名只能是字母数字(英文)及下划线构成
		temp = temp.replace("-", "_");
		JPushSet.setTag(context, temp);
	}
}
