/*
 * Drives the account screens through Robolectric as a user would and checks where each step leads.
 * It covers the splash and login form, skipping login, registering, changing and recovering
 * passwords, identity checks, profile edits, the head image and logging out. Each test builds on
 * AppTest's helpers: start and next open activities from intents, until and pass advance the main
 * looper, and login or register set up a session through the real forms. Checks read the text of
 * shown views, the last toast, the next started intent or the static session in F.
 */
package com.mdx.mobileuniversity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mdx.framework.Frame;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mdx.mobileuniversity.act.NoTitleAct;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.act.TitleTransparentAct;
import com.mdx.mobileuniversity.fragment.ActivityFragment;
import com.mdx.mobileuniversity.fragment.LoginFragment;
import com.mdx.mobileuniversity.fragment.PumpkinFragment;
import com.mdx.mobileuniversity.fragment.RegFragment;
import com.mdx.mobileuniversity.fragment.SelfInfoEditFragment;
import com.mdx.mobileuniversity.fragment.SelfInfoFragment;
import com.mdx.mobileuniversity.fragment.SubscribeFragment;
import com.mdx.mobileuniversity.fragment.TreeHoleAddFragment;
import com.mdx.mobileuniversity.fragment.TreeHolesFragment;
import com.mdx.mobileuniversity.fragment.ChecksfFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: the start, logging in and out, registering, passwords, identity, the profile; the home tabs. */
public class AccountTest extends AppTest {

	/**
	 * The application of the current test, used for the launch intent, shared preferences,
	 * settings and the queue of started activities.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the launcher activity and advances the looper clock by 2.5 s, the wait the first test
	 * shows the splash needs before the login form appears; with a saved session the home screen
	 * is queued instead.
	 */
	static Activity launch() {
		Activity a = start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		pass(2500);
		return a;
	}

	/**
	 * Sets the text directly, without focusing the field first.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Pops the next intent the app started, or null when none is queued; each call consumes one,
	 * so a second call sees the one after it.
	 */
	static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The home screen's 我 tab: the own profile, loaded. */
	static Activity profile() {
		// Needs a logged-in session: without one the tab opens the login form instead (see
		// logOut), and the wait below would time out.
		Activity home = start(new Intent(app(), IndexAct.class));
		home.findViewById(R.id.tab_selfinfo).performClick();
		Activity me = next();
		// Waits for the session's nickname so callers read the loaded profile rather than the
		// blank layout.
		until(() -> text(me).contains(F.USER.getNickname()));
		return me;
	}

	@Test
	public void startShowsSplashThenLoginFormAndKeepsWelcomeImage() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity a = start(launcher);
		// Right after start only the splash shows; the login buttons appear only after 2.5 s of
		// looper time.
		assertTrue(text(a).contains("移动校园"));
		assertFalse(text(a).contains("暂不登录"));
		pass(2500);
		until(() -> text(a).contains("暂不登录") && text(a).contains("注册账号"));
		// The form appears inside the launcher activity itself, with no new activity started.
		assertEquals(null, started());
		// The welcome image is fetched after start and saved under welcomepage/welcome; the next
		// launch must show that saved value in welcomeView.
		until(() -> !app().getSharedPreferences("welcomepage", 0).getString("welcome", "").isEmpty());
		MImageView welcome = start(launcher).findViewById(R.id.welcomeView); // the next start shows it
		assertTrue(welcome.isShown());
		assertEquals(app().getSharedPreferences("welcomepage", 0).getString("welcome", ""), welcome.getObj());
	}

	@Test
	public void startWithSessionGoesHome() {
		login("13800000000", "123456");
		// With a session saved, the launch leads to IndexAct once the splash delay has passed.
		launch();
		Activity home = next();
		assertTrue(home instanceof IndexAct);
		until(() -> text(home).contains("课程表"));
	}

	@Test
	public void logIn() {
		Activity a = launch();
		type(a, R.id.account, "13800000000");
		type(a, R.id.passwd, "123456");
		a.findViewById(R.id.submit).performClick();
		// A successful login finishes the form and opens IndexAct; F.UserId then holds the id the
		// server returned for this account, "1".
		until(a::isFinishing);
		assertTrue(next() instanceof IndexAct);
		assertEquals("1", F.UserId);
		Activity again = launch(); // the form keeps the account
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.account)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.passwd)).getText().toString()); // but not the password
	}

	@Test
	public void skipLoginThenGatedProfileLogsInAndReturns() {
		Activity a = launch();
		// zbzh goes home with no session.
		a.findViewById(R.id.zbzh).performClick();
		Activity home = next();
		assertTrue(home instanceof IndexAct);
		assertFalse(F.isLogined());
		// Without a session the profile tab is gated and opens the login form in NoTitleAct.
		home.findViewById(R.id.tab_selfinfo).performClick();
		Activity form = next();
		assertTrue(form instanceof NoTitleAct);
		type(form, R.id.account, "13900000000");
		type(form, R.id.passwd, "654321");
		form.findViewById(R.id.submit).performClick();
		until(form::isFinishing);
		// Logging in from the gated tab starts the profile's TitleTransparentAct rather than
		// returning home; it shows this account's nickname.
		Intent back = started();
		assertEquals(TitleTransparentAct.class.getName(), back.getComponent().getClassName());
		Activity me = start(back);
		until(() -> text(me).contains("阿仙"));
	}

	@Test
	public void homeTabsOpenTheirScreens() {
		login("13800000000", "123456");
		Activity home = start(new Intent(app(), IndexAct.class));
		// Each row holds the tab id, the fragment expected in the className extra, the host
		// activity class and a text the opened screen shows.
		Object[][] tabs = { { R.id.tab_subscribe, SubscribeFragment.class, TitlePurpleAct.class, "订阅" },
				{ R.id.tab_activity, ActivityFragment.class, TitlePurpleAct.class, "活动" },
				{ R.id.tab_pumpkin, PumpkinFragment.class, TitleTransparentAct.class, "南瓜" },
				{ R.id.tab_selfinfo, SelfInfoFragment.class, TitleTransparentAct.class, "个人资料" } };
		for (Object[] t : tabs) {
			home.findViewById((Integer) t[0]).performClick();
			// Each click queues one intent, popped here, so every row is checked on its own
			// intent.
			Intent i = started();
			assertEquals(((Class<?>) t[2]).getName(), i.getComponent().getClassName());
			assertEquals(((Class<?>) t[1]).getName(), i.getStringExtra("className"));
			Activity tab = start(i);
			until(() -> text(tab).contains((String) t[3]));
		}
	}

	@Test
	public void registerNewAccount() {
		Activity a = launch();
		a.findViewById(R.id.zczh).performClick();
		Activity reg = next();
		assertTrue(text(reg).contains("注册"));
		// 13 plus the low nine digits of nanoTime, zero-padded: nanoTime 1234567890123 gives
		// 567890123 and the number 13567890123, eleven digits that differ from run to run.
		String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
		type(reg, R.id.account, phone);
		// vcode repeats the password here; registerChecks shows that a mismatch with passwd is
		// refused.
		type(reg, R.id.vcode, "pw1234");
		type(reg, R.id.passwd, "pw1234");
		reg.findViewById(R.id.submit).performClick();
		until(reg::isFinishing);
		assertEquals("注册成功", toast());
		assertTrue(next() instanceof IndexAct);
		// Drops the local session so the login that follows proves the server stored the account;
		// a new account's nickname is its phone number.
		loggedOut();
		login(phone, "pw1234");
		assertTrue(F.isLogined());
		assertEquals(phone, F.USER.getNickname());
	}

	@Test
	public void changePassword() {
		String phone = register("old111");
		Activity me = profile();
		me.findViewById(R.id.editpasswd).performClick();
		Activity reg = next();
		assertTrue(text(reg).contains("修改密码"));
		type(reg, R.id.account, phone);
		// On this screen vcode takes the current password and passwd the new one.
		type(reg, R.id.vcode, "old111");
		type(reg, R.id.passwd, "old111");
		reg.findViewById(R.id.submit).performClick();
		assertEquals("用户名和密码不匹配", toast()); // the same password again
		type(reg, R.id.passwd, "new222");
		reg.findViewById(R.id.submit).performClick();
		until(reg::isFinishing);
		assertEquals("修改密码成功", toast());
		loggedOut();
		login(phone, "new222");
		assertEquals(phone, F.USER.getAccount());
	}

	@Test
	public void verifyIdentityBeforeTreeHolePost() {
		String phone = register("pw0000");
		// A new account starts unverified, so the tree-hole create button sends it to
		// ChecksfFragment first.
		assertEquals(0, F.USER.getIsV());
		Activity holes = start(new Intent(app(), TitlePurpleAct.class).putExtra("className", TreeHolesFragment.class.getName()));
		holes.findViewById(R.id.create).performClick();
		Activity check = next();
		assertEquals(ChecksfFragment.class.getName(), check.getIntent().getStringExtra("className"));
		type(check, R.id.account, "141220001");
		type(check, R.id.passwd, "jw0001");
		check.findViewById(R.id.submit).performClick();
		until(check::isFinishing);
		// A correct student number and password set isV to 1, and the check then goes on to the
		// post form TreeHoleAddFragment.
		assertEquals(1, F.USER.getIsV());
		assertEquals(TreeHoleAddFragment.class.getName(), started().getStringExtra("className"));
		login(phone, "pw0000"); // the server keeps it
		assertEquals(1, F.USER.getIsV());
	}

	@Test
	public void viewOwnProfile() {
		login("13800000000", "123456");
		Activity me = profile();
		String t = text(me);
		// The message argument prints the whole screen text when the check fails.
		assertTrue(t, t.contains("计算机科学与技术系") && t.contains("1996-05-12") && t.contains("个人资料"));
	}

	@Test
	public void editProfile() {
		register("pw0000");
		Activity me = profile();
		assertTrue(text(me).contains("男")); // a new account's sex is 0
		me.findViewById(R.id.nc).performClick();
		Activity edit = next();
		assertEquals(SelfInfoEditFragment.class.getName(), edit.getIntent().getStringExtra("className"));
		type(edit, R.id.nickName, "阿南");
		// nv selects the female option; the yxadd and sradd dialogs are confirmed with their
		// initial choices, which the checks below expect as 文学院 and 1995-4-3.
		edit.findViewById(R.id.nv).performClick();
		edit.findViewById(R.id.yxadd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		edit.findViewById(R.id.sradd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		edit.findViewById(R.id.submit).performClick();
		until(edit::isFinishing);
		assertEquals("保存成功", toast());
		// The profile screen refreshes itself after the save without being restarted.
		until(() -> text(me).contains("阿南"));
		String t = text(me);
		assertTrue(t, t.contains("女") && t.contains("文学院") && t.contains("1995-4-3"));
		// Reopening the editor from the sex row shows the saved choice checked.
		me.findViewById(R.id.xb).performClick();
		Activity again = next();
		assertTrue(((RadioButton) again.findViewById(R.id.nv)).isChecked());
	}

	@Test
	public void changeHeadImage() {
		register("pw0000");
		Activity me = profile();
		// A new account has an empty head image.
		assertEquals("", F.USER.getHeadImg());
		me.findViewById(R.id.hd).performClick();
		// The head tap opens a popup; btn_paizhao starts a screen that asks
		// MediaStore.ACTION_IMAGE_CAPTURE for a result.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_paizhao).performClick();
		Activity camera = next();
		Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// Answers the capture with a 120x90 bitmap in the data extra; the upload then sets a
		// non-empty head image that the profile's image view shows.
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
		until(() -> !F.USER.getHeadImg().isEmpty());
		assertEquals(F.USER.getHeadImg(), ((MImageView) me.findViewById(R.id.hd)).getObj());
	}

	@Test
	public void logOut() {
		register("pw0000");
		Activity me = profile();
		// exit starts the login form with login=1, finishes the profile and clears the session.
		me.findViewById(R.id.exit).performClick();
		Intent form = started();
		assertEquals(1, form.getIntExtra("login", 0));
		assertTrue(me.isFinishing());
		assertFalse(F.isLogined());
		start(new Intent(app(), IndexAct.class)).findViewById(R.id.tab_selfinfo).performClick();
		assertEquals(LoginFragment.class.getName(), started().getStringExtra("className"));
		login("13800000000", "123456"); // and in again
		assertTrue(F.isLogined());
	}

	@Test
	public void refusedSessionReopensLogin() {
		login("13800000000", "123456");
		Activity home = start(new Intent(app(), IndexAct.class));
		// After F.Verify is replaced with a value the server refuses, the next request fails. The
		// app toasts 登录验证失败, finishes both screens and reopens the login form with login=1.
		F.Verify = "expired";
		home.findViewById(R.id.tab_selfinfo).performClick();
		Activity me = next();
		until(() -> "登录验证失败".equals(toast()));
		assertTrue(me.isFinishing() && home.isFinishing());
		Intent form = started();
		assertEquals(NoTitleAct.class.getName(), form.getComponent().getClassName());
		assertEquals(1, form.getIntExtra("login", 0));
	}

	// The rules and error paths the cases above rest on.

	@Test
	public void startWithRefusedSessionDropsItQuietly() {
		login("13800000000", "123456");
		F.Verify = "expired";
		synchronized (Frame.INITLOCK) { // the answers come once the splash, gone home at once, is closed
			ActivityController<NoTitleAct> splash = Robolectric.buildActivity(NoTitleAct.class,
					app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
			pass(2500);
			assertTrue(next() instanceof IndexAct);
			// The splash is destroyed before the lock is released, so the refused-session answer
			// arrives with no splash left.
			splash.pause().stop().destroy();
		}
		until(() -> !F.isLogined());
		pass(500);
		// The session is dropped with no toast, unlike refusedSessionReopensLogin, where a screen
		// was open.
		assertEquals(null, toast());
	}

	@Test
	public void loginFormChecksAndWrongPassword() {
		Activity a = launch();
		// Empty fields are caught at once, account first and then password, before any request is
		// made.
		type(a, R.id.account, "");
		a.findViewById(R.id.submit).performClick();
		assertEquals("账户不能为空", toast());
		type(a, R.id.account, "13800000000");
		type(a, R.id.passwd, "");
		a.findViewById(R.id.submit).performClick();
		assertEquals("密码不能为空", toast());
		type(a, R.id.passwd, "1234567");
		a.findViewById(R.id.submit).performClick();
		until(() -> "用户名或密码错误".equals(toast()));
		// A wrong password keeps the form open and leaves no session.
		assertFalse(a.isFinishing() || F.isLogined());
	}

	@Test
	public void enterOnPasswordLogsInOnce() {
		Activity a = launch();
		type(a, R.id.account, "13800000000");
		type(a, R.id.passwd, "123456");
		View pw = a.findViewById(R.id.passwd);
		// Enter is sent as a down and an up event. Only one login may follow: IndexAct starts
		// once, and no second intent arrives in the extra second.
		pw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		pw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		until(a::isFinishing);
		pass(1000);
		assertTrue(next() instanceof IndexAct);
		assertEquals(null, started());
	}

	@Test
	public void registerChecks() {
		// A mismatch between vcode and passwd is caught locally; 13900000000 already exists, as
		// skipLoginThenGatedProfileLogsInAndReturns logs in with it, so the server refuses it.
		Activity reg = start(new Intent(app(), TitlePurpleAct.class).putExtra("className", RegFragment.class.getName()));
		type(reg, R.id.account, "13700000001");
		type(reg, R.id.vcode, "abc123");
		type(reg, R.id.passwd, "abc124");
		reg.findViewById(R.id.submit).performClick();
		assertEquals("两次密码不统一", toast());
		type(reg, R.id.account, "13900000000");
		type(reg, R.id.passwd, "abc123");
		reg.findViewById(R.id.submit).performClick();
		until(() -> "该手机号已注册".equals(toast()));
		assertFalse(reg.isFinishing() || F.isLogined());
	}

	@Test
	public void forgotPasswordChangesOnlyTheSavedAccount() {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1"); // the server knows the phone by it
		String phone = register("old333");
		loggedOut();
		// login=1 opens the login form directly, without the splash.
		Activity a = start(new Intent(app(), NoTitleAct.class).putExtra("login", 1));
		a.findViewById(R.id.wjmm).performClick();
		Activity reg = next();
		assertTrue(text(reg).contains("找回密码"));
		type(reg, R.id.account, "13800000000");
		type(reg, R.id.vcode, "123456");
		type(reg, R.id.passwd, "abcdef");
		reg.findViewById(R.id.submit).performClick();
		// The account 13800000000 is refused here, while the number registered earlier on this
		// device is accepted below.
		assertEquals("用户名和密码不匹配", toast());
		type(reg, R.id.account, phone);
		reg.findViewById(R.id.submit).performClick();
		until(reg::isFinishing);
		assertEquals("找回密码成功", toast());
		loggedOut();
		Activity old = start(new Intent(app(), NoTitleAct.class).putExtra("login", 1));
		type(old, R.id.account, phone);
		type(old, R.id.passwd, "old333");
		old.findViewById(R.id.submit).performClick();
		// The old password no longer works after the reset.
		until(() -> "用户名或密码错误".equals(toast()));
		login(phone, "abcdef");
		assertEquals(phone, F.USER.getAccount());
	}

	@Test
	public void verifyIdentityChecksAndWrongPassword() {
		register("pw0000");
		Activity check = start(new Intent(app(), TitlePurpleAct.class).putExtra("className", ChecksfFragment.class.getName())
				.putExtra("clasname", TreeHoleAddFragment.class.getName()));
		// An empty student number and then an empty password are refused in that order, each at
		// once.
		check.findViewById(R.id.submit).performClick();
		assertEquals("请输入学号", toast());
		type(check, R.id.account, "141220001");
		check.findViewById(R.id.submit).performClick();
		assertEquals("请输入密码", toast());
		type(check, R.id.passwd, "jw0002");
		check.findViewById(R.id.submit).performClick();
		until(() -> "学号或密码错误".equals(toast()));
		assertFalse(check.isFinishing());
		// A wrong password leaves the account unverified and the screen open.
		assertEquals(0, F.USER.getIsV());
	}

	@Test
	public void nicknameMustBeOneToTenCharacters() {
		register("pw0000");
		Activity edit = start(new Intent(app(), TitleTransparentAct.class).putExtra("className", SelfInfoEditFragment.class.getName()));
		type(edit, R.id.nickName, "");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("昵称不能为空且不超过10个字", toast());
		// Clears the recorded toasts so the second, identical message is known to come from this
		// submit and not the first.
		ShadowToast.reset();
		// Eleven characters are refused and ten accepted, so a length of exactly 10 is allowed.
		type(edit, R.id.nickName, "一二三四五六七八九十壹");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("昵称不能为空且不超过10个字", toast());
		type(edit, R.id.nickName, "一二三四五六七八九十");
		edit.findViewById(R.id.submit).performClick();
		until(() -> "保存成功".equals(toast()));
		Activity me = profile();
		until(() -> text(me).contains("一二三四五六七八九十"));
	}
}
