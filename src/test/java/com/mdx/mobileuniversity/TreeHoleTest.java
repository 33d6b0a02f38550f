/*
 * Combines two clients. call posts forms over HTTP straight to CampusServer as extra users, while
 * the app under test, after login, is driven through its views. other, post and call seed
 * accounts, posts, comments, chats and praise, which the tests then look for in the tree hole's
 * list screens. row maps a shown text to its list row, feed opens the tree hole from the home
 * screen, and newest switches it to 最新 and waits for a given post at the top. Each test puts a
 * user id or nanoTime in its texts, so its posts can be told apart from others on the same server.
 */
package com.mdx.mobileuniversity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.server.CampusServer;
import com.google.protobuf.Message;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mobile.api.proto.MAppTreeHole.MAddTopic;
import com.mobile.api.proto.MAppTreeHole.MTopic;
import com.mobile.api.proto.MAppUser.MUser;
import com.mobile.api.proto.MSystem.MRet;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A 1000dp-high screen lets more list rows be laid out as children, which getChildAt and row need.
 */
@Config(qualifiers = "h1000dp")
public class TreeHoleTest extends AppTest {

	/** What another phone does: posts a form (name, value, ...) as user u (or nobody) to the server stand-in. */
	@SuppressWarnings("unchecked")
	static <B extends Message.Builder> B call(MUser.Builder u, String code, B answer, String... form) throws Exception {
		// As user 5 with verify v and the form "id", "7", the body becomes userid=5&verify=v&id=7;
		// with no user it begins at the first '&'.
		StringBuilder body = new StringBuilder(u == null ? "" : "userid=" + u.getId() + "&verify=" + u.getVerify());
		// form holds name and value pairs, so an odd count throws ArrayIndexOutOfBoundsException;
		// only the values are URL-encoded.
		for (int i = 0; i < form.length; i += 2)
			body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		// code picks the server endpoint, and setDoOutput with a written body makes the request a
		// POST.
		HttpURLConnection c = (HttpURLConnection) new URL(CampusServer.url(code)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		byte[] b = c.getInputStream().readAllBytes();
		// Any X-Error header other than "0", including a missing one, counts as failure, and the
		// reply body becomes the exception's message.
		if (!"0".equals(c.getHeaderField("X-Error")))
			throw new IllegalStateException(new String(b, "UTF-8"));
		// mergeFrom parses the reply into the caller's own builder and returns it, so the cast
		// gives back the type that was passed in.
		return (B) answer.mergeFrom(b);
	}

	/**
	 * Added to the time below, so two users made in the same millisecond still get different
	 * numbers.
	 */
	static int users;

	/** A newly registered user, password 123456. */
	static MUser.Builder other() throws Exception {
		// The remainder mod 100000000 keeps 8 digits and %08d pads them, e.g. a remainder of 4207
		// gives 13600004207, always 11 digits.
		String phone = String.format("136%08d", (System.currentTimeMillis() * 10 + users++) % 100000000);
		return call(null, "MRegist", MUser.newBuilder(), "phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5");
	}

	/** u's new post; its id. */
	static String post(MUser.Builder u, String text) throws Exception {
		// The content is wrapped in an MAddTopic message, serialized and Base64-encoded to fit a
		// text form value; the msg of the MRet reply is the new topic's id.
		String topic = Base64.getEncoder().encodeToString(MAddTopic.newBuilder().setContent(text).build().toByteArray());
		return call(u, "MAddTreeHole", MRet.newBuilder(), "topic", topic).getMsg();
	}

	/** The list row showing text t, or null. */
	static View row(Activity a, String t) {
		// Climbs from the view showing t to the view directly under the ListView, which is the
		// whole row; null when t is not found.
		View v = find(a.getWindow().getDecorView(), t);
		while (v != null && !(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	/** The tree hole, opened from the home screen's tile. */
	static Activity feed() {
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
		until(() -> find(home.getWindow().getDecorView(), "树洞") != null);
		tap(home, "树洞");
		Activity a = next();
		// The list must hold more than one entry before returning, since callers address position
		// 1.
		until(() -> ((ListView) a.findViewById(R.id.listview)).getCount() > 1);
		return a;
	}

	/** The tree hole switched to the newest posts, once its first row shows text. */
	static Activity newest(String text) {
		Activity a = feed();
		tap(a, "最新");
		// Compares identity with child 1, the top post in 最新; the list reloads after the switch,
		// so this waits until the wanted post sits there.
		until(() -> row(a, text) == ((ListView) a.findViewById(R.id.listview)).getChildAt(1));
		return a;
	}

	@Test
	public void browseHotAndNewWithMessageCount() throws Exception {
		MUser.Builder me = other(), b = other();
		String mine = "新人报到" + me.getId(), id = post(me, mine);
		// Gives me an unread comment on the post and, next, an unread chat, so the counter should
		// read 2.
		call(b, "MTreeHoleComment", MRet.newBuilder(), "id", id, "content", "欢迎", "floor", "0", "islz", "1");
		call(b, "MAddChat", MRet.newBuilder(), "targetid", me.getId(), "topicid", id, "content", "你好");
		login(me.getAccount(), "123456");
		Activity a = feed();
		until(() -> find(a.getWindow().getDecorView(), " 2") != null); // 1 chat + 1 comment unread
		assertEquals("最热", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.tagb)).getText().toString().startsWith("#"));
		// In 最热 the fresh post is not at child 1; after switching to 最新 it must be.
		assertNotSame(row(a, mine), ((ListView) a.findViewById(R.id.listview)).getChildAt(1));
		tap(a, "最新");
		assertEquals("最新", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ListView l = a.findViewById(R.id.listview);
		until(() -> row(a, mine) == l.getChildAt(1));
	}

	@Test
	public void newestPagesOnByCursor() throws Exception {
		MUser.Builder b = other();
		// Eleven posts, one more than the first page of 10, so reaching the end must load a second
		// page.
		for (int i = 0; i < 11; i++)
			post(b, "第" + i + "帖" + b.getId());
		login("13800000000", "123456");
		Activity a = newest("第10帖" + b.getId());
		ListView l = a.findViewById(R.id.listview);
		l.setSelection(10); // scrolled to the end of the first 10: the next page
		// More than 11 entries means the next page has arrived.
		until(() -> l.getCount() > 11);
		Set<String> ids = new HashSet<>();
		// Position 0 is skipped as it holds no topic. Every id must be new, so no post repeats
		// across the page boundary, and positions 1 to 11 hold posts 10 down to 0: i = 1 gives
		// 第10帖 and i = 11 gives 第0帖. Later rows come from other users and are only checked for
		// repeats.
		for (int i = 1; i < l.getCount(); i++) {
			MTopic.Builder t = (MTopic.Builder) l.getItemAtPosition(i);
			assertTrue(ids.add(t.getId()));
			if (i <= 11)
				assertEquals("第" + (11 - i) + "帖" + b.getId(), t.getContent());
		}
	}

	@Test
	public void topicsAndATagsPosts() {
		login("13800000000", "123456");
		Activity a = feed();
		tap(a, "更多");
		Activity topics = next();
		until(() -> find(topics.getWindow().getDecorView(), "#考研") != null);
		assertTrue(text(topics).startsWith("#推荐\n>\n#热门\n>\n"));
		tap(topics, "#考研");
		Activity tag = next();
		// The tag screen's title is the tag without its '#'.
		assertEquals("考研", ((TextView) tag.findViewById(R.id.title)).getText().toString());
		until(() -> row(tag, "考研数学复习到第三轮了，有一起去图书馆的吗？") != null);
		ListView l = tag.findViewById(R.id.listview);
		// Every row, read as a laid-out child, must carry #考研, which needs all of them on the tall
		// screen.
		for (int i = 0; i < l.getCount(); i++)
			assertEquals("#考研", ((TextView) l.getChildAt(i).findViewById(R.id.tag)).getText().toString());
		tap(tag, "发表"); // a post from the topic's screen shows there
		Activity add = next();
		String text = "话题里的帖子" + System.nanoTime();
		((EditText) add.findViewById(R.id.editText)).setText(text);
		tap(add, "发表");
		// The post screen finishes once the server accepts the post, and the tag screen must then
		// show it.
		until(add::isFinishing);
		until(() -> row(tag, text) != null);
	}

	@Test
	public void postWithTagAndPhoto() {
		login("13800000000", "123456");
		Activity a = feed();
		tap(a, "发表");
		Activity add = next();
		// An empty post only toasts and leaves the screen open.
		tap(add, "发表");
		assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		String text = "带图的帖子" + System.nanoTime();
		((EditText) add.findViewById(R.id.editText)).setText(text);
		tap(add, "选择标签");
		Activity topics = next();
		until(() -> find(topics.getWindow().getDecorView(), "#考研") != null);
		tap(topics, "#考研");
		// Picking a tag from this screen closes it and hands the tag back to the post form.
		assertTrue(topics.isFinishing());
		pass(100);
		assertEquals("#考研", ((TextView) add.findViewById(R.id.tag)).getText().toString());
		tap(add, "相册");
		Activity camera = next();
		// 相册 opens a camera screen that asks for ACTION_GET_CONTENT for a result; the test answers
		// with a 320×320 bitmap in the "data" extra.
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, photo);
		pass(100);
		assertEquals(View.VISIBLE, add.findViewById(R.id.photolayout).getVisibility());
		tap(add, "发表");
		until(add::isFinishing);
		until(() -> row(a, text) == ((ListView) a.findViewById(R.id.listview)).getChildAt(1));
		View row = row(a, text);
		assertEquals("#考研", ((TextView) row.findViewById(R.id.tag)).getText().toString());
		// The post's image must point under the server's img/ path, not at the local bitmap.
		assertTrue(((MImageView) row.findViewById(R.id.image)).getObj().toString().startsWith(CampusServer.url("img/")));
	}

	@Test
	public void viewPostCommentAndReplyToAFloor() throws Exception {
		MUser.Builder b = other();
		String text = "求推荐自习室" + b.getId(), id = post(b, text);
		call(b, "MTreeHoleComment", MRet.newBuilder(), "id", id, "content", "先顶一下", "floor", "0", "islz", "0");
		login("13800000000", "123456");
		Activity a = newest(text);
		row(a, text).performClick();
		Activity d = next();
		ListView l = d.findViewById(R.id.listview);
		// Two entries are the post plus b's one comment, shown under 全部评论.
		until(() -> l.getCount() == 2 && text(d).contains(text + "\n0\n1\n全部评论\n1\n先顶一下\n"));
		d.findViewById(R.id.bottomView).performClick();
		Dialog in = ShadowDialog.getLatestDialog();
		// Sending empty text only toasts; the same dialog, in, is used again for the comment and
		// the reply.
		tap(in, "发送");
		assertEquals("您没有输入任何东西", ShadowToast.getTextOfLatestToast());
		((EditText) in.findViewById(R.id.edittext)).setText("图书馆四楼");
		tap(in, "发送");
		// A sent comment adds a third entry and hides the input dialog.
		until(() -> l.getCount() == 3 && find(d.getWindow().getDecorView(), "图书馆四楼") != null);
		assertFalse(in.isShowing());
		// Tapping a comment aims the next message at its floor, as the hint 回复1楼 shows.
		row(d, "先顶一下").performClick();
		pass(100);
		assertEquals("回复1楼", ((EditText) in.findViewById(R.id.edittext)).getHint().toString());
		((EditText) in.findViewById(R.id.edittext)).setText("谢谢");
		tap(in, "发送");
		until(() -> l.getCount() == 4 && find(d.getWindow().getDecorView(), "谢谢") != null);
		assertEquals("回复 1楼", ((TextView) row(d, "谢谢").findViewById(R.id.callback)).getText().toString());
		// The post's comment counter in child 0 must reach 3: b's comment, the new comment and the
		// reply.
		until(() -> ((TextView) l.getChildAt(0).findViewById(R.id.comments)).getText().toString().equals("3"));
	}

	@Test
	public void praiseThenWithdraw() throws Exception {
		MUser.Builder b = other();
		String text = "点个赞吧" + b.getId(), id = post(b, text);
		login("13800000000", "123456");
		Activity a = newest(text);
		// The praise checkbox shows the praise count as its text.
		CheckBox praise = row(a, text).findViewById(R.id.saygood);
		assertEquals("0", praise.getText().toString());
		praise.performClick();
		// The box is disabled while the praise request runs, so the test waits before reading it.
		until(praise::isEnabled);
		assertEquals("1", praise.getText().toString());
		// Reading the topic back from the server confirms the count and the has-praise flag, not
		// just the label.
		MTopic.Builder t = call(F.USER, "MTreeHole", MTopic.newBuilder(), "id", id);
		assertEquals(1, t.getPraiseCnt());
		assertEquals(1, t.getHasPraise());
		praise.performClick();
		until(praise::isEnabled);
		assertEquals("0", praise.getText().toString());
		assertEquals(0, call(F.USER, "MTreeHole", MTopic.newBuilder(), "id", id).getPraiseCnt());
	}

	@Test
	public void reportAPost() throws Exception {
		MUser.Builder b = other();
		String text = "广告帖" + b.getId();
		post(b, text);
		login("13800000000", "123456");
		Activity a = newest(text);
		// The more button opens a dialog; 举报 closes it and toasts on success.
		row(a, text).findViewById(R.id.more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		tap(more, "举报");
		until(() -> !more.isShowing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}
}
