package com.mdx.mobileuniversity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import campus.server.CampusServer;
import com.mdx.framework.Frame;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.act.NoTitleAct;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.RegFragment;
import com.mobile.api.proto.MAppUser;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the server stand-in, and driving the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void server() {
		// Started once for each test class; every test talks to the same server.
		CampusServer.start();
	}

	/** The app keeps its session in static fields that outlive a test's app: each test starts logged out. */
	@Before
	public void loggedOut() {
		// Taken with Frame.INITLOCK, the same lock startWithRefusedSessionDropsItQuietly holds.
		synchronized (Frame.INITLOCK) {
			// Without the saved login, the next start finds no session.
			Helper.deleteBuilder("login");
			F.LoginUser(MAppUser.MUser.newBuilder());
			F.isInLogin = false;
		}
	}

	/** Lets the answers to a test's requests come back in that test, then logs out before the next app starts. */
	@After
	public void settle() throws InterruptedException {
		// About 500 ms of looper time and 200 ms of real time. Answers arrive on other threads in
		// real time, and their callbacks then need the looper to run.
		for (int i = 0; i < 10; i++) {
			pass(50);
			Thread.sleep(20);
		}
		loggedOut();
	}

	/** Runs the main looper, its clock going on, until done holds (10 s at the most). */
	public static void until(BooleanSupplier done) {
		// The limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			pass(50);
			try {
				// A short real pause lets network threads deliver.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for ms of its clock. */
	public static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts an activity from its intent, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name its component; an implicit intent fails here.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the activity the app asked for last. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return start(intent);
	}

	/** Logs in on the login form, as a user would. */
	public static void login(String phone, String password) {
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), NoTitleAct.class).putExtra("login", 1));
		((EditText) a.findViewById(R.id.account)).setText(phone);
		((EditText) a.findViewById(R.id.passwd)).setText(password);
		a.findViewById(R.id.submit).performClick();
		until(a::isFinishing);
		// Drops the home screen that login started, so a test's next() does not pick it up.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The text of the last toast. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The first shown TextView under root whose text is t (or contains it, when t ends with "*"). */
	public static TextView find(View root, String t) {
		if (root instanceof TextView && root.isShown()) {
			String s = ((TextView) root).getText().toString();
			// For example, "余额*" matches "余额 126.50"; without the star, only an exact text
			// matches.
			if (t.endsWith("*") ? s.contains(t.substring(0, t.length() - 1)) : s.equals(t)) {
				return (TextView) root;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView f = find(((ViewGroup) root).getChildAt(i), t);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the shown text t (see find) of a screen, dialog or view where it takes taps: on itself or the nearest view around it that does. */
	public static void tap(Object screen, String t) {
		View v = find(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen, t);
		assertNotNull(t, v);
		// Walks up to the nearest clickable ancestor; if none takes clicks, the cast fails at the
		// top of the tree.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Registers a new phone number through the register screen (which logs it in) and returns it. */
	public static String register(String password) {
		// Prefix 15 and nine time-based digits, so numbers from register() differ from those of
		// registerNewAccount.
		String phone = "15" + String.format("%09d", System.nanoTime() % 1000000000L);
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), TitlePurpleAct.class).putExtra("className", RegFragment.class.getName()));
		((EditText) a.findViewById(R.id.account)).setText(phone);
		((EditText) a.findViewById(R.id.vcode)).setText(password);
		((EditText) a.findViewById(R.id.passwd)).setText(password);
		a.findViewById(R.id.submit).performClick();
		until(a::isFinishing);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return phone;
	}

	/** The text of every shown TextView of the screen, a line each. */
	public static String text(Activity a) {
		StringBuilder sb = new StringBuilder();
		text(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void text(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// An empty EditText contributes its hint instead, so prompts can be found.
			if (t.length() == 0 && v instanceof EditText) {
				t = ((EditText) v).getHint();
			}
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				text(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
