package com.mdx.mobileuniversity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.framework.widget.spinnerwheel.AbstractWheel;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mdx.mobileuniversity.dialog.DateSelectDialog;
import com.mdx.mobileuniversity.dialog.SchoolCardDialog;
import com.mdx.mobileuniversity.dialog.SignInfoDialog;
import com.mdx.mobileuniversity.dialog.TermListDialog;
import com.mobile.api.proto.MAppIndex.MMdoule;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Campus services from the home tiles: card, bus, phone list, procedures, sign-in, grades, feedback; and the helpers of the campus tests. */
public class CampusTest extends AppTest {

	@Test
	public void schoolCardLoginBalanceAndHistory() {
		Activity a = tile("一卡通");
		Dialog d = dialog(SchoolCardDialog.class);
		d.findViewById(R.id.sc_chaxun).performClick();
		assertEquals("请输入一卡通账号", toast());
		type(d.findViewById(R.id.sc_xuehao), "141220001");
		d.findViewById(R.id.sc_chaxun).performClick();
		assertEquals("请输入一卡通密码", toast());
		type(d.findViewById(R.id.sc_mima), "jw0001");
		d.findViewById(R.id.sc_chaxun).performClick();
		until(() -> "学号或密码错误".equals(toast()));
		assertTrue(d.isShowing());
		type(d.findViewById(R.id.sc_mima), "123456");
		d.findViewById(R.id.sc_chaxun).performClick();

		// the last 7 days: 15 records, 10 a page
		ListView list = a.findViewById(R.id.sclist);
		// The first page shows 10 of the 15 records.
		until(() -> list.getCount() == 10);
		LocalDate today = LocalDate.now();
		String s = text(a);
		// The server dates records from today, so expected dates are computed.
		assertTrue(s, s.contains("王小南\n余额\n126.50\n元\n") && s.contains("仙林二食堂\n-12.50\n" + today + " 12:05\n126.50\n"));
		// Reaching the end loads the second page of 5.
		scrollToEnd(list);
		until(() -> list.getCount() == 15);

		// a search between two dates: 12 to 9 days ago holds two records
		LocalDate from = today.minusDays(12), to = today.minusDays(9);
		pickDate(a.findViewById(R.id.sc_begintime), from);
		pickDate(a.findViewById(R.id.sc_endtime), to);
		a.findViewById(R.id.sc_search).performClick();
		until(() -> list.getCount() == 2);
		s = text(a);
		assertTrue(s, s.contains("仙林二食堂\n-11.00\n" + today.minusDays(9)) && s.contains("教育超市\n-31.20\n" + from));
	}

	/** Screens made again (the phone turned) let go of the old screen's receiver. */
	@Test
	public void recreatedScreensLetGoOfTheirReceivers() {
		for (String name : new String[] { "一卡通", "打卡", "成绩绩点" }) {
			Activity a = tile(name);
			// Counts the receivers before recreating the screen.
			int n = receivers();
			a.recreate();
			pass(100);
			assertEquals(name, n, receivers());
		}
	}

	@Test
	public void busesOfBothCampuses() {
		Activity a = tile("校车");
		ListView list = a.findViewById(R.id.schoolbuslist);
		// rows() builds every adapter row, so rows scrolled out of view count too.
		until(() -> rows(list).contains("浦口校区\n08:30\n南园\n1\n周一至周五\n"));
		assertTrue(text(a).contains("校车") && rows(list).startsWith("仙林校区\n07:00\n北大楼\n4\n工作日\n"));
		tap(a.findViewById(R.id.xianlin), "仙林");
		until(() -> rows(list).contains("杜厦图书馆"));
		String s = rows(list);
		assertTrue(s, s.contains("鼓楼校区\n17:20\n杜厦图书馆\n3\n工作日\n") && !s.contains("浦口校区"));
		tap(a.findViewById(R.id.gulou), "鼓楼");
		until(() -> rows(list).contains("浦口校区"));
	}

	@Test
	public void departmentPhones() {
		Activity a = tile("部门电话");
		ExpandableListView list = a.findViewById(R.id.departlist);
		// Three departments, collapsed.
		until(() -> list.getCount() == 3);
		pass(100);
		assertTrue(text(a).contains("部门电话\n") && text(a).contains("教务处\n后勤集团\n图书馆\n"));
		// Expanding the first department lists its offices under it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pass(100);
		// One office's two numbers share one TextView, so they run together without a newline.
		assertTrue(text(a), text(a).contains("教务处\n学籍管理科\n学籍、转专业\n025-83590001\n考试中心\n考试安排\n025-83590002025-83590003\n后勤集团"));
	}

	@Test
	public void handlingProcedureOpensItsPage() {
		Activity a = tile("办理流程");
		until(() -> text(a).contains("成绩单打印"));
		assertTrue(text(a), text(a).contains("学生证补办\n成绩单打印\n宿舍报修\n") && text(a).contains("办理流程"));
		tap(a.findViewById(R.id.handlingprocess), "成绩单打印");
		Activity page = next();
		assertTrue(text(page).contains("成绩单打印"));
		// Procedure pages are loaded from the test server.
		assertEquals("http://127.0.0.1:18080/news/help/transcript.html",
				shadowOf((WebView) page.findViewById(R.id.newsContent)).getLastLoadedUrl());
	}

	@Test
	public void signInRecordKeepsTheNumber() {
		Activity a = tile("打卡");
		Dialog d = dialog(SignInfoDialog.class);
		d.findViewById(R.id.dialog_daka_chaxun).performClick();
		assertEquals("请输入学号", toast());
		// An unknown student number is refused by the server.
		type(d.findViewById(R.id.dialog_daka_xuehao), "141229999");
		d.findViewById(R.id.dialog_daka_chaxun).performClick();
		until(() -> "学号输入有误".equals(toast()));
		type(d.findViewById(R.id.dialog_daka_xuehao), "141220001");
		d.findViewById(R.id.dialog_daka_chaxun).performClick();
		ListView list = a.findViewById(R.id.dakalist);
		until(() -> list.getCount() == 7);
		pass(100);
		String s = text(a);
		// Shows the name, the number, the count of 7 and yesterday's record.
		assertTrue(s, s.contains("王小南\n141220001\n已打卡\n7\n次\n1\n" + LocalDate.now().minusDays(1) + "\n06:52\n07:25\n"));

		// the number was kept: the record shows at once next time
		Activity again = tile("打卡");
		ListView list2 = again.findViewById(R.id.dakalist);
		until(() -> list2.getCount() == 7);
		assertNull(dialog(SignInfoDialog.class));
	}

	@Test
	public void feedbackIsSent() {
		Activity a = tile("用户反馈");
		assertTrue(text(a).contains("用户反馈"));
		View send = a.findViewById(R.id.submit);
		assertEquals("发表", ((TextView) send).getText().toString());
		send.performClick();
		assertEquals("请填写完整信息", toast());
		EditText field = a.findViewById(R.id.feedback_editText);
		type(field, "图书馆的座位不够");
		send.performClick();
		// This toast has its own view, so its text is read from that view.
		assertEquals("感谢您的反馈", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		until(() -> field.getText().length() == 0); // cleared once the server took it

		// Exactly 300 characters reaches the limit: the box warns and is disabled.
		type(field, new String(new char[300]).replace('\0', '字'));
		assertEquals("输入字数最大300字", toast());
		assertFalse(field.isEnabled());
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus()); // the disabled box let go of it (Robolectric keeps its own)
		send.performClick();
		until(() -> field.getText().length() == 0); // sent all the same
	}

	@Test
	public void gradesTermsAndOneTerm() {
		Activity a = tile("成绩绩点");
		Dialog d = dialog(TermListDialog.class);
		d.findViewById(R.id.dialog_chaxun).performClick();
		assertEquals("请输入学号", toast());
		type(d.findViewById(R.id.dialog_xuehao), "141220001");
		d.findViewById(R.id.dialog_chaxun).performClick();
		assertEquals("请输入密码", toast());
		type(d.findViewById(R.id.dialog_mima), "123456");
		d.findViewById(R.id.dialog_chaxun).performClick();
		// The grades login takes jw0001 and refuses 123456, unlike the card dialog.
		until(() -> "学号或密码错误".equals(toast()));
		type(d.findViewById(R.id.dialog_mima), "jw0001");
		d.findViewById(R.id.dialog_chaxun).performClick();
		until(() -> text(a).contains("2023-2024学年第2学期"));
		// Terms are listed newest first.
		assertTrue(text(a), text(a).contains("2024-2025学年第2学期\n>\n2024-2025学年第1学期\n") && text(a).contains("成绩查询"));
		tap(a.findViewById(R.id.xueqilist), "2024-2025学年第1学期");
		Activity term = next();
		until(() -> text(term).contains("思想道德修养"));
		String s = text(term);
		// Only the chosen term's courses show.
		assertTrue(s, s.contains("高等数学(一)\n平台\n93\n5\n程序设计基础\n核心\n95\n4\n") && !s.contains("数据结构"));

		// the saved number and password list the terms next time without the dialog
		Activity again = tile("成绩绩点");
		until(() -> text(again).contains("2024-2025学年第1学期"));
		assertNull(dialog(TermListDialog.class));
	}

	/** Taps the home screen's tile of that name and starts the screen it asks for. */
	static Activity tile(String name) {
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
		ListView lv = home.findViewById(R.id.listview);
		// Searches the adapter's items, not views, because the tile may be off screen.
		// setSelection then brings it into view for tap().
		until(() -> {
			for (int i = 0; i < lv.getCount(); i++) {
				if (lv.getItemAtPosition(i) instanceof MMdoule.Builder && ((MMdoule.Builder) lv.getItemAtPosition(i)).getName().equals(name)) {
					lv.setSelection(i);
					return true;
				}
			}
			return false;
		});
		// Lets the list lay out the selected row.
		pass(100);
		tap(lv, name);
		Activity a = next();
		pass(100);
		return a;
	}

	/** The dialog of class c showing last, or null (an update notice may pop up over any screen). */
	static <D extends Dialog> D dialog(Class<D> c) {
		D found = null;
		// The last match wins, which is the newest shown dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (c.isInstance(d) && d.isShowing()) {
				found = c.cast(d);
			}
		}
		return found;
	}

	/** The text of every row of the list, as scrolling through it shows them. */
	static String rows(AbsListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView builds a fresh row for each position.
			sb.append(shown(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Picks that day on the date dialog the date field opens (the dialog shows no usable year: month and day only). */
	static void pickDate(TextView field, LocalDate day) {
		field.performClick();
		Dialog d = dialog(DateSelectDialog.class);
		((AbstractWheel) d.findViewById(R.id.from)).setCurrentItem(day.getMonthValue() - 1);
		((AbstractWheel) d.findViewById(R.id.to)).setCurrentItem(day.getDayOfMonth() - 1);
		d.findViewById(R.id.submit).performClick();
		assertEquals(String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth()), field.getText().toString());
	}

	/** Scrolls the list to its end, as a user's fling that stops there. */
	static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		pass(100);
		// Only this scroll stop loads the next page, so the listener is told directly.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** How many receivers the app has registered. */
	static int receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
	}

	/** Taps the field and types s into it. */
	static void type(View field, String s) {
		field.requestFocus();
		if (field.getContext() instanceof Activity) {
			shadowOf((Activity) field.getContext()).setCurrentFocus(field); // Robolectric keeps its own
		}
		((EditText) field).setText(s);
	}

	/** The text of the shown TextViews under v, a line each (v need not be on screen: list rows). */
	static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		// INVISIBLE and GONE views are skipped with their children. Detached list rows are not
		// isShown, so visibility is checked instead.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// An empty TextView still adds an empty line here, unlike text().
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
