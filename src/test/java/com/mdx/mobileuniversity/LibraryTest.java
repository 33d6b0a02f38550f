/*
 * Walks the library screen, opened through CampusTest's tile helper, through searching and the
 * loan list. searchPagesAndShowsCopies drives one search box through empty, paged, blank,
 * unmatched and exact queries in turn, checking the grid and dialogs after each.
 * loansNeedTheLibraryPasswordAndRenewOnce logs in through the library dialog and renews a book. It
 * then reopens the loans with the saved number and password to see the new due date. inRow finds a
 * view by id inside the list row that shows a title.
 */
package com.mdx.mobileuniversity;

import static com.mdx.mobileuniversity.CampusTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mdx.mobileuniversity.dialog.BookDetailDialog;
import com.mdx.mobileuniversity.dialog.LibraryDialog;
import com.mdx.mobileuniversity.dialog.MprogressDialog;

import java.time.LocalDate;

import org.junit.Test;

/** The library: book search with paging, a book's copies, my loans and renewing. */
public class LibraryTest extends AppTest {

	@Test
	public void searchPagesAndShowsCopies() {
		Activity a = tile("图书馆");
		// An empty title is refused on the spot with a toast.
		type(a.findViewById(R.id.lib_input), "");
		a.findViewById(R.id.lib_search).performClick();
		assertEquals("请输入书名", toast());

		type(a.findViewById(R.id.lib_input), "程序");
		a.findViewById(R.id.lib_search).performClick();
		// 21 matches: the grid shows the first 20, and scrolling to its end loads the 21st.
		until(() -> text(a).contains("共找到21结果"));
		GridView grid = a.findViewById(R.id.lib_gridview);
		assertEquals(20, grid.getCount());
		scrollToEnd(grid);
		until(() -> grid.getCount() == 21);

		// a search with no title drops the rows shown; one the server refuses (blank) closes its progress dialog
		type(a.findViewById(R.id.lib_input), "");
		a.findViewById(R.id.lib_search).performClick();
		pass(100);
		// getChildCount counts the rows laid out, so zero means the grid was cleared.
		assertEquals(0, grid.getChildCount());
		type(a.findViewById(R.id.lib_input), " ");
		a.findViewById(R.id.lib_search).performClick();
		until(() -> dialog(MprogressDialog.class) == null);

		type(a.findViewById(R.id.lib_input), "没有这种书");
		a.findViewById(R.id.lib_search).performClick();
		until(() -> "没有相关书籍".equals(toast()));
		assertTrue(text(a).contains("共找到0结果"));
		pass(100);
		assertEquals(0, grid.getChildCount()); // the last search's rows are gone

		type(a.findViewById(R.id.lib_input), "高级程序设计语言");
		a.findViewById(R.id.lib_search).performClick();
		until(() -> grid.getCount() == 1);
		pass(100);
		// Tapping the single match opens its detail dialog. The dialog must name the book and show
		// A0701 and 在架 for its copy.
		grid.getChildAt(0).performClick();
		until(() -> dialog(BookDetailDialog.class) != null);
		Dialog d = dialog(BookDetailDialog.class);
		pass(100);
		String s = shown(d.getWindow().getDecorView());
		assertTrue(s, s.contains("高级程序设计语言") && s.contains("A0701") && s.contains("在架"));
	}

	/** The view of that id in the list row that shows title. */
	static View inRow(View list, String title, int id) {
		// Climbs from the view showing the title to the first ancestor that contains the id, then
		// looks the id up there. The title must be shown inside such a row, or the climb runs out
		// of parents.
		View row = find(list, title);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	@Test
	public void loansNeedTheLibraryPasswordAndRenewOnce() {
		Activity lib = tile("图书馆");
		lib.findViewById(R.id.lib_profile).performClick();
		Dialog d = dialog(LibraryDialog.class);
		d.findViewById(R.id.dialog_lib_chaxun).performClick();
		// The dialog checks the student number first, then the password, each with its own toast.
		assertEquals("请输入学号", toast());
		type(d.findViewById(R.id.dialog_lib_xuehao), "141220001");
		d.findViewById(R.id.dialog_lib_chaxun).performClick();
		assertEquals("请输入图书馆密码", toast());
		type(d.findViewById(R.id.dialog_lib_mima), "jw0001");
		d.findViewById(R.id.dialog_lib_chaxun).performClick();
		until(() -> "学号或密码错误".equals(toast()));
		// A wrong password keeps the dialog open.
		assertTrue(d.isShowing());

		type(d.findViewById(R.id.dialog_lib_mima), "lib0001");
		d.findViewById(R.id.dialog_lib_chaxun).performClick();
		until(() -> !d.isShowing());
		Activity my = next();
		String s = text(my);
		assertTrue(s, s.contains("我的借阅") && s.contains("Python程序设计基础") && s.contains("高级程序设计语言") && s.contains("数据结构"));
		assertFalse(s.contains("C程序设计\n")); // another student's loan
		View list = my.findViewById(R.id.renewbooklist);
		// 高级程序设计语言 cannot be renewed.
		inRow(list, "高级程序设计语言", R.id.renew).performClick();
		assertEquals("不能续借", toast());
		// Keeps the due date from before the renewal, for the check after reopening.
		String due = ((TextView) inRow(list, "数据结构", R.id.r_returntime)).getText().toString();
		inRow(list, "数据结构", R.id.renew).performClick();
		until(() -> toast().startsWith("续借成功"));

		// the saved number and password open the loans again, now with the new due date and no second renewal
		lib.findViewById(R.id.lib_profile).performClick();
		Dialog again = dialog(LibraryDialog.class);
		again.findViewById(R.id.dialog_lib_slidbutton).performClick(); // don't keep them this time
		again.findViewById(R.id.dialog_lib_chaxun).performClick();
		until(() -> !again.isShowing());
		View list2 = next().findViewById(R.id.renewbooklist);
		pass(100);
		String due2 = ((TextView) inRow(list2, "数据结构", R.id.r_returntime)).getText().toString();
		// Both texts have five characters before an ISO date; the renewed date must be exactly 30
		// days later.
		assertEquals(LocalDate.parse(due.substring(5)).plusDays(30).toString(), due2.substring(5));
		inRow(list2, "数据结构", R.id.renew).performClick();
		assertEquals("不能续借", toast());
		lib.findViewById(R.id.lib_profile).performClick();
		// With keeping turned off, the next dialog opens with an empty student number.
		assertEquals("", ((EditText) dialog(LibraryDialog.class).findViewById(R.id.dialog_lib_xuehao)).getText().toString());
	}
}
