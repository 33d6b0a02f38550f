/*
 * Tests the flea market screens by what a user would actually see. seen() finds a text only in
 * views that are shown and inside the visible area, after drawing the window so ViewPager pages
 * settle. tap() clicks the nearest clickable ancestor of that text. market() reaches the market
 * from the home tiles, show and item open a category and an item, and photo and pick fill the two
 * pages of the posting form. The tests check the login gate, copying the seller's contacts,
 * posting with its form and server checks, and an owner marking an item sold or deleting it.
 */
package com.mdx.mobileuniversity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.framework.widget.floatlabel.FloatLabel;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mobile.api.proto.MAppMarket;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The flea market (跳蚤市场): browse, contact a seller, post, mark sold, delete. */
public class MarketTest extends AppTest {

	/** The text view the user sees with this text (on screen, not on a page swiped away), or null. */
	static View seen(View v, String text) {
		// A hidden view, or one with no visible area, cuts off its whole subtree, so text on a
		// page swiped away is not found.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Searches depth first over the children; the first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = seen(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Draws the screen first: Robolectric draws no frames, and a ViewPager scrolls only as it is drawn. */
	static View seen(Activity a, String text) {
		View d = a.getWindow().getDecorView();
		// The bitmap takes the decor's size, so the decor must be laid out: a zero width or height
		// cannot make a bitmap.
		d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
		return seen(d, text);
	}

	/** Taps what shows this text: the view or its nearest parent that takes taps. */
	static void tap(Activity a, String text) {
		View v = seen(a, text);
		if (v == null) {
			throw new AssertionError("no " + text + " in\n" + text(a));
		}
		// The text view often has no listener itself, so the climb stops at the first ancestor
		// that has one. With none, the climb ends at the root view, which is then clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// The 100 ms pass lets the click's effects run before the caller checks anything.
		pass(100);
	}

	static void type(Activity a, int id, String text) {
		((FloatLabel) a.findViewById(id)).getEditText().setText(text);
	}

	/** Taps the home tile 跳蚤市场 (scrolling the tiles to it) and opens what the app asks for. */
	static Activity market() {
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
		ListView tiles = home.findViewById(R.id.listview);
		until(() -> {
			// Scrolls 100 px before each check, so the tile list moves until 跳蚤市场 is actually
			// visible.
			tiles.scrollListBy(100);
			return seen(home, "跳蚤市场") != null;
		});
		tap(home, "跳蚤市场");
		// What opens depends on login: the login gate when logged out, the market otherwise.
		return next();
	}

	/** On the market home, taps a category and waits for an item to show in it. */
	static void show(Activity m, String category, String name) {
		until(() -> seen(m, category) != null);
		tap(m, category);
		until(() -> seen(m, name) != null);
	}

	/** Opens an item of a category from the market home. */
	static Activity item(Activity m, String category, String name) {
		show(m, category, name);
		tap(m, name);
		return next();
	}

	@Test
	public void browseByCategoryAfterLoginGate() {
		// Logged out, the market tile opens the login gate first; submitting closes the gate and
		// the market opens next.
		Activity gate = market();
		((EditText) gate.findViewById(R.id.account)).setText("13800000000");
		((EditText) gate.findViewById(R.id.passwd)).setText("123456");
		gate.findViewById(R.id.submit).performClick();
		until(gate::isFinishing);
		Activity m = next();
		show(m, "书籍教材", "高等数学（第七版）上下册");
		// Each category shows only its own items: 蓝牙耳机 appears under 数码电子 and the books go away.
		assertNotNull(seen(m, "考研英语真题"));
		assertNull(seen(m, "蓝牙耳机"));
		tap(m, "数码电子");
		until(() -> seen(m, "蓝牙耳机") != null);
		assertNull(seen(m, "高等数学（第七版）上下册"));
	}

	@Test
	public void contactSellerCopiesPhoneAndQq() {
		login("13800000000", "123456");
		Activity d = item(market(), "书籍教材", "高等数学（第七版）上下册");
		until(() -> seen(d, "25元") != null);
		// Someone else's item shows no 删除.
		assertNull(seen(d, "删除"));
		tap(d, "联系卖家");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// more_fx copies the seller's phone and more_jb the QQ number, each with its own toast.
		dialog.findViewById(R.id.more_fx).performClick();
		assertEquals("13900000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已经复制的剪切板请通过电话联系", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.more_jb).performClick();
		assertEquals("20001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已经复制的剪切板请使用qq联系", ShadowToast.getTextOfLatestToast());
	}

	/** Adds a photo on page A: 添加照片, 拍照, and the camera answers with a picture. */
	static void photo(Activity add) {
		// The popup's btn_paizhao opens the camera screen, which asks for a result; it is answered
		// with an 80x60 bitmap under data.
		tap(add, "添加照片");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_paizhao).performClick();
		Activity cam = next();
		ShadowActivity.IntentForResult asked = shadowOf(cam).getNextStartedActivityForResult();
		shadowOf(cam).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
		pass(100);
	}

	/** Picks on the list screen the app opens from page B. */
	static void pick(Activity add, int field, String choice) {
		// The field opens a separate list screen, where the choice is tapped once it has loaded.
		add.findViewById(field).performClick();
		Activity list = next();
		until(() -> seen(list, choice) != null);
		tap(list, choice);
	}

	@Test
	public void postItemShowsInItsCategory() {
		login("13800000000", "123456");
		Activity m = market();
		until(() -> seen(m, "发表") != null);
		tap(m, "发表");
		Activity add = next();
		photo(add);
		// A single space as the name gets through page A's checks, which an empty name would not.
		type(add, R.id.name, " ");
		type(add, R.id.price, "35");
		type(add, R.id.yprice, "99");
		type(add, R.id.mark, "三档风速，夏天用了一季，成色很好。");
		tap(add, "下一步");
		pick(add, R.id.typeadd, "生活用品");
		pick(add, R.id.addressadd, "鼓楼校区");
		type(add, R.id.phone, "13800000000");
		type(add, R.id.qqnum, "10001");
		tap(add, "完成");
		until(() -> "请填写名称和价格".equals(ShadowToast.getTextOfLatestToast())); // the server takes no blank name
		((ViewPager) add.findViewById(R.id.framework_banner_viewpager)).setCurrentItem(0);
		// After going back to page A, the name is fixed and the form is submitted again; the photo
		// and page B's fields are kept.
		pass(100);
		type(add, R.id.name, "台式风扇");
		tap(add, "下一步");
		tap(add, "完成");
		until(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Activity d = item(m, "生活用品", "台式风扇");
		until(() -> seen(d, "35元") != null && seen(d, "99元") != null && seen(d, "鼓楼校区") != null);
		Object photo = ((MImageView) ((ViewGroup) d.findViewById(R.id.pageview)).getChildAt(0)).getObj();
		assertTrue(photo.toString(), photo.toString().contains("/img/u")); // the photo, as the server keeps it
		assertEquals(1, ((MAppMarket.MMarket) d.getIntent().getSerializableExtra("market")).getImgs().split(",").length); // once, though sent twice
	}

	/** Taps the bar's button and returns the message shown. */
	static String refused(Activity add, String button) {
		tap(add, button);
		assertNotNull(seen(add, button)); // still on the same step
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void postingChecksEachFieldWithItsMessage() {
		login("13800000000", "123456");
		Activity m = market();
		until(() -> seen(m, "发表") != null);
		tap(m, "发表");
		Activity add = next();
		// Page A's checks run in a fixed order, each message showing only once the earlier fields
		// pass: description, original price, price, name, photo.
		assertEquals("没有输入描述或描述少于15个字符", refused(add, "下一步"));
		// Fourteen characters are refused and fifteen accepted.
		type(add, R.id.mark, "十四个字的描述还是太短了一点");
		assertEquals("没有输入描述或描述少于15个字符", refused(add, "下一步"));
		type(add, R.id.mark, "十五个字的描述刚好够长可以了吧");
		assertEquals("还没有输入原价或价格大于9999", refused(add, "下一步"));
		// A lone dot is not taken as a price.
		type(add, R.id.yprice, ".");
		assertEquals("还没有输入原价或价格大于9999", refused(add, "下一步"));
		type(add, R.id.yprice, "99");
		type(add, R.id.price, ".");
		assertEquals("还没有输入价格或价格大于9999", refused(add, "下一步"));
		type(add, R.id.price, "12.5");
		assertEquals("还没有输入名称或超过20个字符", refused(add, "下一步"));
		type(add, R.id.name, "旧书");
		assertEquals("请设置照片", refused(add, "下一步"));
		photo(add);
		tap(add, "下一步");
		// Page B checks the phone, then the QQ number, the type and the address.
		assertEquals("必须输入正确的手机号", refused(add, "完成"));
		// Both numbers have 11 digits; the one starting 128 is refused and the one starting 159 is
		// accepted.
		type(add, R.id.phone, "12812345678");
		assertEquals("必须输入正确的手机号", refused(add, "完成"));
		type(add, R.id.phone, "15912345678");
		assertEquals("必须填写qq号", refused(add, "完成"));
		// A 13-digit QQ number is refused and a 12-digit one accepted.
		type(add, R.id.qqnum, "1234567890123");
		assertEquals("必须填写qq号", refused(add, "完成"));
		type(add, R.id.qqnum, "123456789012");
		assertEquals("必须填写类型", refused(add, "完成"));
		pick(add, R.id.typeadd, "运动户外");
		assertEquals("必须填写地址", refused(add, "完成"));
		pick(add, R.id.addressadd, "仙林校区");
		new File(((MImageView) add.findViewById(R.id.photo)).getObj().toString().replace("file:", "")).delete(); // the photo is gone meanwhile
		// With the photo file deleted, submission fails with 提交失败 and the form stays on page B.
		assertEquals("提交失败", refused(add, "完成"));
	}

	@Test
	public void ownerMarksItemSold() {
		login("13800000000", "123456");
		Activity m = market();
		Activity d = item(m, "书籍教材", "考研英语真题");
		until(() -> seen(d, "15元") != null);
		// On the user's own item 联系卖家 is hidden and 删除 is offered.
		assertNull(seen(d, "联系卖家"));
		assertNotNull(seen(d, "删除"));
		tap(d, "已售出");
		// The market list marks the item (已售) and keeps the other items.
		until(() -> seen(m, "(已售)") != null);
		assertNotNull(seen(m, "高等数学（第七版）上下册"));
	}

	@Test
	public void ownerDeletesItem() {
		login("13800000000", "123456");
		Activity m = market();
		Activity d = item(m, "数码电子", "二手机械键盘");
		until(() -> seen(d, "120元") != null);
		tap(d, "删除");
		// Back on the market, the deleted keyboard is gone while 蓝牙耳机 in the same category still
		// shows.
		until(() -> seen(m, "二手机械键盘") == null && seen(m, "蓝牙耳机") != null);
	}
}
