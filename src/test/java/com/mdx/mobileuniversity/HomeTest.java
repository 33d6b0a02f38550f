/*
 * Exercises the home screen (IndexAct) under Robolectric. home() opens it and waits for its tile
 * list, tile() finds a tile by its label, and page() and links() check the web screens that the
 * tiles, the banner and the surprise bar open. Each test taps something and then reads, from the
 * Robolectric shadows, either the intent the app starts or the URL its WebView loaded. The last
 * two tests cover state across starts: a home list saved from an earlier start, and an update file
 * that must match the server's seed byte for byte and be offered for install once.
 */
package com.mdx.mobileuniversity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.mobileuniversity.act.IndexAct;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: tiles, banner, web tile, surprise bar, the saved home list and the self-update. */
public class HomeTest extends AppTest {

	/**
	 * Base URL of the web pages on the local server; the expected page URLs below are built from
	 * it.
	 */
	static final String NEWS = "http://127.0.0.1:18080/news/";

	/** The home screen as login or the splash opens it, its tiles loaded. */
	static Activity home() {
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
		ListView tiles = a.findViewById(R.id.listview);
		// Waits for more than three rows before returning, so callers see the loaded tiles.
		until(() -> tiles.getCount() > 3);
		return a;
	}

	/** The page a web screen loads. */
	static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.newsContent)).getLastLoadedUrl();
	}

	/** Taps a phone link and a mail link on a web screen: the dialer opens with the number, the mail composer with the address. */
	static void links(Activity a) {
		WebView w = a.findViewById(R.id.newsContent);
		// Each pair is a link and the intent action it must start. The assert compares the started
		// intent's data and action with the whole pair.
		String[][] links = { { "tel:025-83593186", Intent.ACTION_DIAL }, { "mailto:xiaoban@nju.edu.cn", Intent.ACTION_SENDTO } };
		for (String[] l : links) {
			// Calls the WebView's client directly, as if the page had followed the link.
			shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, l[0]);
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertArrayEquals(l, new String[] { i.getDataString(), i.getAction() });
		}
	}

	static View tile(Activity home, String name) {
		ListView tiles = home.findViewById(R.id.listview);
		// Starts past the header rows and builds each row afresh through the adapter with no
		// recycled view, so tiles off screen are found too. The returned anminlayout is the view
		// the tests click.
		for (int i = tiles.getHeaderViewsCount(); i < tiles.getCount(); i++) {
			View v = tiles.getAdapter().getView(i, null, tiles);
			if (((TextView) v.findViewById(R.id.textview)).getText().toString().equals(name))
				return v.findViewById(R.id.anminlayout);
		}
		throw new AssertionError("no tile " + name);
	}

	@Test
	public void eachTileOpensItsScreen() {
		Activity a = home();
		// Each route holds the tile's label, the activity class that opens, and the fragment that
		// activity hosts.
		String[][] routes = { { "树洞", "NoTitleAct", "TreeHolesFragment" }, { "课程表", "TitlePurpleAct", "ScheduleFragment" },
				{ "成绩绩点", "TitlePurpleAct", "SearchGPAFragment" }, { "打卡", "NoTitleAct", "SignInInfofragment" },
				{ "图书馆", "NoTitleAct", "LibraryFragment" }, { "百合十大", "TitlePurpleAct", "TenNewsFragment" },
				{ "跳蚤市场", "NoTitleAct", "MarketIndexFragment" }, { "部门电话", "TitlePurpleAct", "DepartmentFragment" },
				{ "校车", "TitlePurpleAct", "SchoolBusFragment" }, { "办理流程", "TitlePurpleAct", "HandlingProcessFragment" },
				{ "一卡通", "NoTitleAct", "SchoolECardFragment" }, { "用户反馈", "TitlePurpleAct", "FeedbackFragment" },
				{ "校园门户", "TitlePurpleAct", "WNewsFragment" } };
		for (String[] r : routes) { // host and screen; a logged-out user logs in first, then goes on to clasname
			tile(a, r[0]).performClick();
			Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			String screen = in.hasExtra("clasname") ? in.getStringExtra("clasname") : in.getStringExtra("className");
			// substring(5) trims the short class name to the simple name in the table.
			// substring(34) drops the 34 characters of com.mdx.mobileuniversity.fragment., so
			// com.mdx.mobileuniversity.fragment.ScheduleFragment becomes ScheduleFragment.
			assertArrayEquals(r, new String[] { r[0], in.getComponent().getShortClassName().substring(5), screen.substring(34) });
		}
		// The home text holds no 彩蛋 at first, because the surprise bar stays hidden until the
		// banner scrolls away.
		assertFalse(text(a).contains("彩蛋"));
	}

	@Test
	public void webTileOpensItsPage() {
		tile(home(), "校园门户").performClick();
		Activity w = next();
		assertEquals(NEWS + "portal.html", page(w));
		links(w);
	}

	@Test
	public void bannerOpensItsPageThenTheNews() {
		Activity a = home();
		// Clicks the banner's image.
		a.findViewById(R.id.pageview).findViewById(R.id.image).performClick();
		Activity b = next();
		assertEquals(NEWS + "focus/1.html", page(b));
		// Closing the banner page makes the app start the news list.
		b.finish();
		assertEquals("com.mdx.mobileuniversity.fragment.NewsListFragment",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("className"));
	}

	@Test
	public void surpriseBarShowsOnceTheBannerScrollsAwayAndOpensTheEgg() {
		Activity a = home();
		View bar = a.findViewById(R.id.sticky);
		assertFalse(bar.isShown());
		ListView tiles = a.findViewById(R.id.listview);
		// Scrolls by the first child's height minus the bar's height plus 10 px, so less of that
		// child stays in view than the bar is tall. For example, with a 300 px child and a 40 px
		// bar the list moves 270 px and 30 px remain.
		tiles.scrollListBy(tiles.getChildAt(0).getHeight() - bar.getHeight() + 10);
		pass(100);
		assertTrue(bar.isShown());
		bar.findViewById(R.id.caidan).performClick();
		Activity egg = next();
		assertEquals(NEWS + "egg.html", page(egg));
		links(egg);
	}

	@Test
	public void savedHomeIsShownAtTheNextStartBeforeTheServerAnswers() {
		// A first home() start saves the tile list.
		home().finish();
		synchronized (Frame.INITLOCK) { // no request goes out while this is held
			Activity a = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
			// The second start must show that saved list: 1 + 13 + 2 rows, where 13 equals the
			// tiles routed in eachTileOpensItsScreen.
			assertEquals(1 + 13 + 2, ((ListView) a.findViewById(R.id.listview)).getCount());
			assertTrue(text(a).contains("课程表"));
		}
	}

	@Test
	public void updateIsOfferedDownloadedAndInstalledOnce() throws Exception {
		Activity a = home();
		// The update dialog comes up on its own after the home screen opens.
		until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("应用程序即将更新,是否继续", shadowOf(d).getMessage().toString());
		// Pressing the negative button is what leads to the download here; the test then expects
		// an install intent for the downloaded apk.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal the seed apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/file/mobileuniversity-1.1.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Three more seconds with no further start show that the install is offered only once, and
		// the home screen stays open.
		pass(3000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
