/*
 * Drives the news screens through their real views, checking what each shows and which activity
 * each tap starts. rows and open are shared by all the tests: rows returns a list once it has
 * rows, and open builds a row through the adapter, clicks it and returns the activity that click
 * started. opened replays a tapped push notification as a broadcast, and the push test then reads
 * the started intents straight off the application. The subscription tests read the static tags in
 * JPushInterface to see which feeds the app registered for push.
 */
package com.mdx.mobileuniversity;

import static com.mdx.mobileuniversity.HomeTest.NEWS;
import static com.mdx.mobileuniversity.HomeTest.home;
import static com.mdx.mobileuniversity.HomeTest.links;
import static com.mdx.mobileuniversity.HomeTest.page;
import static com.mdx.mobileuniversity.HomeTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.NewsListFragment;
import com.mobile.api.proto.MAppNews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** News, the top ten, activities, subscriptions and pushed items. */
public class NewsTest extends AppTest {

	/**
	 * Returns only once the list holds at least one row, so callers never count or click a list
	 * that is still loading.
	 */
	static ListView rows(Activity a) {
		ListView lv = a.findViewById(R.id.listview);
		until(() -> lv.getCount() > 0);
		return lv;
	}

	/** Taps row i of a list. */
	static Activity open(ListView lv, int i) {
		// The row is built fresh by the adapter and clicked directly, so this reaches the click
		// listener the adapter put on the row view, not the ListView's item-click listener; i must
		// be a valid adapter position, but the row need not be on screen.
		lv.getAdapter().getView(i, null, lv).performClick();
		return next();
	}

	@Test
	public void newsListPagesAndOpensAnArticle() {
		// as NewsFragment.finish() opens it
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), TitlePurpleAct.class)
				.putExtra("className", NewsListFragment.class.getName()));
		ListView lv = rows(a);
		assertEquals(10, lv.getCount());
		assertTrue(text(a).contains("校庆纪念活动\n校庆当天举办系列纪念活动。\n来自: 校办\n2025-10-16"));
		// Index 9 is the last row of the first page of 10, and selecting it makes the list fetch
		// the next page; the count reaching exactly 11 shows the second page held one article.
		lv.setSelection(9);
		until(() -> lv.getCount() == 11); // the second page is appended
		// Row 0 still holding the first article proves the new page was appended after the old
		// rows rather than replacing them.
		assertEquals("校庆纪念活动", ((MAppNews.MNews.Builder) lv.getItemAtPosition(0)).getTitle());
		// Index 10 is the single appended row, whose page must be n1.html.
		Activity art = open(lv, 10);
		assertEquals(NEWS + "n1.html", page(art));
		assertTrue(text(art).contains("军训总结大会举行"));
		links(art);
	}

	@Test
	public void topTenOpensAPost() {
		tile(home(), "百合十大").performClick();
		Activity a = next();
		ListView lv = rows(a);
		assertEquals(10, lv.getCount());
		assertTrue(text(a).contains("仙林的银杏黄了\nginkgo\n96"));
		// Index 1 is the second row; its post opens as bh2.html, and its title becomes the title
		// of the new screen's action bar.
		Activity post = open(lv, 1);
		assertEquals(NEWS + "bh2.html", page(post));
		assertEquals("仙林的银杏黄了", ((TitlePurpleAct) post).getSupportActionBar().getTitle());
	}

	@Test
	public void activitiesOpenAnActivity() {
		home().findViewById(R.id.tab_activity).performClick();
		Activity a = next();
		ListView lv = rows(a);
		assertTrue(text(a).contains("迎新晚会\n大学生活动中心，凭票入场。\n来自: 校团委\n2025-10-25 19:00"));
		assertEquals(NEWS + "a1.html", page(open(lv, 0)));
	}

	@Test
	public void mySubscriptionsOpenAFeedAndAnArticle() {
		login("13800000000", "123456");
		home().findViewById(R.id.tab_subscribe).performClick();
		Activity a = next();
		ListView lv = rows(a);
		assertTrue(text(a).contains("教务通知\n选课、考试和成绩通知"));
		assertTrue(text(a).contains("图书馆\n讲座、新书和开放时间"));
		// Loading the subscriptions sets one push tag per listed feed; tags holds the last set
		// passed to setAliasAndTags, so both f1rss and f2rss must be in that one set.
		assertTrue(JPushInterface.tags.contains("f1rss") && JPushInterface.tags.contains("f2rss"));
		Activity feed = open(lv, 0);
		ListView news = rows(feed);
		assertTrue(text(feed).contains("期中考试安排\n来自: 教务处"));
		assertTrue(text(feed).contains("教务通知"));
		assertEquals(NEWS + "r11.html", page(open(news, 0)));
		// The create button opens the list of all feeds, where each row has a subscribe checkbox.
		a.findViewById(R.id.create).performClick();
		ListView all = rows(next());
		View cell = all.getAdapter().getView(0, null, all); // 教务通知, subscribed
		all.getAdapter().getView(2, cell, all); // its view scrolled down to 就业信息: nothing is sent
		// Passing the view built for position 0 as the convertView makes the adapter rebind it to
		// position 2, as the ListView does on scrolling. The box must then show row 2's
		// unsubscribed state and stay enabled: a click disables it until the server replies, as
		// the loop below waits for.
		CheckBox box = cell.findViewById(R.id.checkbox);
		assertTrue(!box.isChecked() && box.isEnabled());
	}

	@Test
	public void subscribeAndUnsubscribeFromAllFeeds() {
		// A freshly registered user, so the first pass below finds the 就业信息 box unchecked.
		register("pw");
		home().findViewById(R.id.tab_subscribe).performClick();
		// The subscriptions screen is built through a controller rather than taken with next(),
		// because the loop needs pause().resume() on it to make it reload.
		ActivityController<?> mine = Robolectric.buildActivity(TitlePurpleAct.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// Order matters: the first pass ticks the box and the second unticks it, so each pass
		// expects the state the previous one left.
		for (boolean tick : new boolean[] { true, false }) {
			mine.get().findViewById(R.id.create).performClick();
			Activity all = next();
			ListView lv = rows(all);
			// getChildAt counts laid-out children, so index 2 is position 2 only after layout and
			// while the list is at its top.
			pass(100);
			CheckBox box = lv.getChildAt(2).findViewById(R.id.checkbox);
			assertTrue(text(all).contains("就业信息"));
			assertEquals(!tick, box.isChecked());
			box.performClick();
			// The box stays disabled while the change goes to the server; waiting for it here
			// means the reply arrived before the screen is left.
			until(box::isEnabled);
			all.finish();
			mine.pause().resume(); // back to my subscriptions, which reload
			until(() -> text(mine.get()).contains("就业信息") == tick);
			// After the reload the push tag f3rss follows the subscription: present after the
			// first pass, gone after the second.
			assertEquals(tick, JPushInterface.tags.contains("f3rss"));
		}
	}

	/** A JPush notification with these extras opened on the phone. */
	static void opened(String extras) {
		// setPackage keeps the broadcast inside the app's own package, and only a receiver
		// matching this action and category gets it, with the JSON in EXTRA_EXTRA.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).addCategory("com.mdx.mobileuniversity")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
	}

	@Test
	public void pushedItemOpensThroughItsList() {
		login("13800000000", "123456");
		// Each entry gives the content value sent, the url field and the simple name of the
		// fragment the item screen must host; for content 15 the url field carries the tree hole
		// topic id t1.
		String[][] pushes = { { "11", "n5.html", "NewsFragment" }, { "13", "a2.html", "NewsFragment" },
				{ "14", "r21.html", "NewsFragment" }, { "15", "t1", "TreeHoleFragment" } };
		for (String[] p : pushes) {
			opened("{\"title\":\"推送\",\"url\":\"" + p[1] + "\",\"content\":\"" + p[0] + "\"}");
			pass(10);
			// The notification starts only the list screen; starting that list is what starts the
			// item screen, taken next.
			Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity l = start(list);
			Intent item = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// substring(34) drops the 34-character prefix "com.mdx.mobileuniversity.fragment.", so
			// ...fragment.NewsFragment compares as NewsFragment.
			assertEquals(p[2], item.getStringExtra("className").substring(34));
			// A tree hole item is identified by its id extra, while the others must load NEWS plus
			// the pushed url.
			if (p[0].equals("15"))
				assertEquals("t1", item.getStringExtra("id"));
			else
				assertEquals(NEWS + p[1], page(start(item)));
			start(list); // opened once only
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			l.finish();
		}
		// a private message opens the tree hole, which opens my messages
		opened("{\"type\":1,\"id\":\"2\",\"target\":\"1\",\"topicid\":\"t1\",\"msg\":\"你好\"}");
		pass(10);
		start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The screen the notification started is started by hand, and the intent it starts in turn
		// must host TalksFragment, again compared after the 34-character prefix.
		assertEquals("TalksFragment", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getStringExtra("className").substring(34));
	}
}
