/*
 * Exercises the timetable through its real UI. A login dialog checks its fields in order and sends
 * the student number and password to the school system, after which the grid shows the current
 * week's classes; tapping a block opens a detail dialog, or a choice list when two courses share
 * the block. The first test also checks that the timetable is kept for later visits and that a
 * destroyed schedule screen leaves the receiver count unchanged. The second adds a course through
 * the edit screen and its wheel and week dialogs, then deletes it after a confirmation.
 */
package com.mdx.mobileuniversity;

import static com.mdx.mobileuniversity.CampusTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.framework.widget.spinnerwheel.AbstractWheel;

import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.dialog.ScheduleDetailDialog;
import com.mdx.mobileuniversity.dialog.ScheduleDialog;
import com.mdx.mobileuniversity.dialog.ScheduleJieSelectDialog;
import com.mdx.mobileuniversity.dialog.ScheduleLoginDialog;
import com.mdx.mobileuniversity.dialog.ScheduleWeekSelectDialog;
import com.mdx.mobileuniversity.fragment.ScheduleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The timetable: logging into the school system, the week, a class, overlapping classes, adding and deleting a course. */
public class ScheduleTest extends AppTest {

	@Test
	public void loginShowsTheWeekAndClasses() {
		Activity a = tile("课程表");
		Dialog d = dialog(ScheduleLoginDialog.class);
		// The checks run in order: an empty student number is reported before the password is
		// looked at.
		d.findViewById(R.id.dialog_chaxun).performClick();
		assertEquals("请输入学号", toast());
		type(d.findViewById(R.id.dialog_xuehao), "141220001");
		d.findViewById(R.id.dialog_chaxun).performClick();
		assertEquals("请输入密码", toast());
		type(d.findViewById(R.id.dialog_mima), "lib0001");
		d.findViewById(R.id.dialog_chaxun).performClick();
		// This toast comes only after the server answers, so the test waits for it; the dialog
		// must still be open so the user can retry.
		until(() -> "学号或密码错误".equals(toast()));
		assertTrue(d.isShowing());
		type(d.findViewById(R.id.dialog_mima), "jw0001");
		d.findViewById(R.id.dialog_chaxun).performClick();
		until(() -> !d.isShowing());

		String s = text(a);
		// (?s) lets .* cross the line breaks in the screen text, and 第\\d+周 requires some week
		// number to be shown; passing s as the message prints the whole screen if the check fails.
		assertTrue(s, s.matches("(?s).*第\\d+周.*") && s.contains("高等数学") && s.contains("中国近现代史纲要"));
		View grid = a.findViewById(R.id.scrollView);
		tap(grid, "数据结构*");
		Dialog detail = dialog(ScheduleDetailDialog.class);
		// The detail lists name, teacher, periods, room and weeks, one per line, in the order the
		// added course below confirms with its own values.
		assertTrue(shown(detail.getWindow().getDecorView()).contains("数据结构\n李华\n3,4,5\n仙2-302\n1,2,3,"));
		detail.findViewById(R.id.qd).performClick();

		// 大学物理 (weeks 1-12) and 线性代数 (13-16) share Thursday's periods 1-2: one block, a list to choose from
		tap(grid, find(grid, "大学物理*") != null ? "大学物理*" : "线性代数*");
		ListView list = dialog(ScheduleDialog.class).findViewById(R.id.list);
		assertEquals(2, list.getCount());
		// The two list entries come in no fixed order: at is the index of 线性代数 and 1 - at the
		// other; if row 0 is 大学物理, at is 1 and row 0 is checked for its room.
		int at = ((String) list.getItemAtPosition(0)).startsWith("线性代数") ? 0 : 1;
		assertTrue(((String) list.getItemAtPosition(1 - at)).startsWith("大学物理  仙2-105"));
		// With no view and both position and id set to at, this fires the list's item-click
		// listener as a tap would.
		list.performItemClick(null, at, at);
		Dialog one = dialog(ScheduleDetailDialog.class);
		assertTrue(shown(one.getWindow().getDecorView()).contains("线性代数\n孙伟\n1,2\n"));
		one.findViewById(R.id.qd).performClick();

		// back later: the saved timetable shows without a new login
		Activity again = tile("课程表");
		assertTrue(text(again).contains("高等数学"));
		// No login dialog may appear on this visit, because the timetable was kept from the first
		// login.
		assertNull(dialog(ScheduleLoginDialog.class));

		// a screen that is left lets go of its receiver
		int n = receivers();
		Robolectric.buildActivity(TitlePurpleAct.class, new Intent(RuntimeEnvironment.getApplication(), TitlePurpleAct.class)
				.putExtra("className", ScheduleFragment.class.getName())).setup().pause().stop().destroy();
		assertEquals(n, receivers());
	}

	@Test
	public void addAndDeleteACourse() {
		Activity a = tile("课程表");
		Dialog login = dialog(ScheduleLoginDialog.class);
		type(login.findViewById(R.id.dialog_xuehao), "141220001");
		type(login.findViewById(R.id.dialog_mima), "jw0001");
		((CheckBox) login.findViewById(R.id.dialog_zidongim)).setChecked(true); // 记住密码
		login.findViewById(R.id.dialog_chaxun).performClick();
		until(() -> !login.isShowing());
		a.findViewById(R.id.addbutton).performClick();
		Activity edit = next();
		View save = edit.findViewById(R.id.submit);
		// Save checks name, teacher and room in that order, and each empty field stops the save
		// with its own toast.
		save.performClick();
		assertEquals("请输入名称", toast());
		type(edit.findViewById(R.id.mc), "自习");
		save.performClick();
		assertEquals("请输入老师", toast());
		type(edit.findViewById(R.id.ls), "无");
		save.performClick();
		assertEquals("请输入教室", toast());
		type(edit.findViewById(R.id.jiaos), "仙1-101");

		edit.findViewById(R.id.jieslayout).performClick();
		Dialog jie = dialog(ScheduleJieSelectDialog.class);
		((AbstractWheel) jie.findViewById(R.id.week)).setCurrentItem(5);
		((AbstractWheel) jie.findViewById(R.id.from)).setCurrentItem(2);
		((AbstractWheel) jie.findViewById(R.id.to)).setCurrentItem(1);
		// With the wheels set to 5, 2 and 1, they read 周六, 第3节 and 第4节, so the end wheel is not
		// numbered from period 1 as the start wheel is.
		jie.findViewById(R.id.submit).performClick();
		assertEquals("周六  第3节~第4节", ((TextView) edit.findViewById(R.id.jies)).getText().toString());

		edit.findViewById(R.id.zhouslayout).performClick();
		Dialog weekDialog = dialog(ScheduleWeekSelectDialog.class);
		GridView weeks = weekDialog.findViewById(R.id.grid);
		// Clicking grid positions 20 to 24 leaves the weeks text at 1 through 20, so those five
		// cells end up unselected.
		for (int w = 20; w < 25; w++) {
			weeks.performItemClick(null, w, w);
		}
		weekDialog.findViewById(R.id.submit).performClick();
		assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20", ((TextView) edit.findViewById(R.id.zhous)).getText().toString());

		// A complete form closes the edit screen, and pass gives the grid time to redraw with the
		// new course.
		save.performClick();
		assertTrue(edit.isFinishing());
		pass(100);
		View grid = a.findViewById(R.id.scrollView);
		tap(grid, "自习*");
		Dialog added = dialog(ScheduleDetailDialog.class);
		assertTrue(shown(added.getWindow().getDecorView()).contains("自习\n无\n3,4\n仙1-101\n1,2,3,"));

		// Delete does not act at once; it first asks for confirmation in an AlertDialog.
		added.findViewById(R.id.delete).performClick();
		AlertDialog sure = dialog(AlertDialog.class);
		assertTrue(shown(sure.getWindow().getDecorView()).contains("确定删除？"));
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(100);
		assertEquals("删除成功", toast());
		// Only the added course leaves the grid, while 高等数学 from the saved timetable stays.
		assertTrue(find(grid, "自习*") == null && find(grid, "高等数学*") != null);
	}
}
