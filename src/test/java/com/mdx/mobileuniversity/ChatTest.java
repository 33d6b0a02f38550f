/*
 * Drives the app's private chat and pumpkin screens under Robolectric. A second user made by
 * other() sends messages through call, and pushes arrive as JPush broadcasts. The tests then
 * assert what the chat list, the talk screen and the pumpkin screens show. The static helpers say,
 * push, last and messages are the shared steps. say and push are paired when a message must be
 * stored on the server and then announced to the open talk screen. Every test logs in as
 * 13800000000, and one test holds Frame.INITLOCK to keep the chat's first page back while a
 * message arrives.
 */
package com.mdx.mobileuniversity;

import static com.mdx.mobileuniversity.TreeHoleTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import com.mdx.framework.Frame;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.widget.MListView;
import com.mdx.mobileuniversity.act.IndexAct;
import com.mdx.mobileuniversity.act.TitleTransparentAct;
import com.mdx.mobileuniversity.fragment.TalkFragment;
import com.mdx.mobileuniversity.widget.PumpkinList;
import com.mobile.api.proto.MAppChat.MChat;
import com.mobile.api.proto.MAppChat.MChats;
import com.mobile.api.proto.MAppChat.MChatIndex;
import com.mobile.api.proto.MAppChat.MChatList;
import com.mobile.api.proto.MAppUser.MUser;
import com.mobile.api.proto.MSystem.MRet;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h1000dp")
public class ChatTest extends AppTest {

	/** u's message to user 1 about a post. */
	static MChat.Builder say(MUser.Builder u, String topic, String text) throws Exception {
		// The returned builder carries the stored message, whose id
		// pushedMessageFillsInTheOpenChat puts into the push JSON. A refused send comes back as
		// the IllegalStateException that deleteOrBlockAChat expects.
		return call(u, "MAddChat", MChat.newBuilder(), "targetid", "1", "topicid", topic, "content", text);
	}

	/** A JPush custom message reaching the phone. */
	static void push(String json) {
		// The JSON is sent as an app-wide broadcast under JPushInterface.EXTRA_MESSAGE, so the
		// app's receiver for ACTION_MESSAGE_RECEIVED handles it as a delivered push. Its type
		// field picks the kind: 1 for a chat message and 4 for a pumpkin pairing answer in the
		// tests below.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
	}

	/** The last message shown in a chat. */
	static MChat.Builder last(Activity talk) {
		// Reads the talk screen's adapter rather than its drawn children, so the newest item
		// counts even before it is laid out.
		ListAdapter a = ((MListView) talk.findViewById(R.id.listview)).getListAdapter();
		// Needs at least one item, since an empty adapter would give index -1.
		return (MChat.Builder) a.getItem(a.getCount() - 1);
	}

	/** My messages (我的消息), opened from the tree hole's message count, once its chat list shows text. */
	static Activity messages(String text) {
		Activity feed = feed();
		// Clicking the tree hole's commons view opens the message screen. The wait on row keeps
		// callers from acting before the chat list holding that text has arrived.
		feed.findViewById(R.id.commons).performClick();
		Activity m = next();
		until(() -> row(m, text) != null);
		return m;
	}

	@Test
	public void myChatsAndNewComments() throws Exception {
		login("13800000000", "123456");
		MUser.Builder b = other();
		String text = "我的帖子" + b.getId(), id = post(F.USER, text);
		// b comments on the logged-in user's own post and then messages them, so both the chat tab
		// and the comments tab get an entry.
		call(b, "MTreeHoleComment", MRet.newBuilder(), "id", id, "content", "路过评论", "floor", "0", "islz", "0");
		say(b, id, "私信你一下");
		Activity m = messages("私信你一下");
		// The comments tab lists the user's posts with their unread counts; the single comment
		// from b makes the count 1.
		tap(m, "评论");
		until(() -> row(m, text) != null);
		View row = row(m, text);
		assertEquals("1条评论未读", ((android.widget.TextView) row.findViewById(R.id.newCommons)).getText().toString());
		// Opening the row shows the post's detail, which must contain b's comment.
		row.performClick();
		Activity d = next();
		until(() -> find(d.getWindow().getDecorView(), "路过评论") != null);
	}

	@Test
	public void chatFromAPostWithTextFaceAndPhoto() throws Exception {
		MUser.Builder b = other();
		// b owns the post, so the logged-in user may message about it, unlike in
		// ownPostCannotBeMessaged.
		String text = "一起打球吗" + b.getId(), id = post(b, text);
		login("13800000000", "123456");
		Activity feed = newest(text);
		row(feed, text).findViewById(R.id.secretMail).performClick();
		// The secret-mail tap starts the talk screen later, so the test waits for the start before
		// taking the activity with next.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity t = next();
		until(() -> ((MListView) t.findViewById(R.id.listview)).getListAdapter() != null);
		// An empty send is refused with a toast.
		tap(t, "发送");
		assertEquals("您没有输入任何东西", ShadowToast.getTextOfLatestToast());
		((EditText) t.findViewById(R.id.edittext)).setText("好啊");
		tap(t, "表情");
		Dialog faces = ShadowDialog.getLatestDialog();
		pass(100);
		// Tapping the first face appends its code in square brackets after the typed text. The
		// regex checks that shape without fixing the face's name.
		GridView grid = faces.findViewById(R.id.currview).findViewById(R.id.faceLayout);
		grid.getChildAt(0).performClick();
		String typed = ((EditText) t.findViewById(R.id.edittext)).getText().toString();
		assertTrue(typed.matches("好啊\\[.+\\]"));
		tap(t, "发送");
		// Right after sending, the new row's time reads loading; it changes once the server has
		// stored the message.
		assertEquals("loading", last(t).getTime());
		until(() -> !"loading".equals(last(t).getTime()));
		tap(t, "+");
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
		Activity camera = next();
		// The album pick goes through the camera screen, which asks for a result. The result is
		// answered with a 200x100 bitmap under the data extra.
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// The photo row's img becomes an http URL once the upload is done.
		until(() -> last(t).getImg().startsWith("http"));
		// b reads the conversation back newest first. Index 0 is the photo, recorded with size
		// 100x100, and index 1 is the text with its face code.
		MChats.Builder seen = call(b, "MChat", MChats.newBuilder(), "targetid", "1", "topicid", id);
		assertEquals(typed, seen.getChat(1).getContent()); // newest first
		assertEquals("100x100", seen.getChat(0).getSize());
	}

	@Test
	public void ownPostCannotBeMessaged() throws Exception {
		login("13800000000", "123456");
		String text = "自己的帖子" + System.nanoTime();
		post(F.USER, text);
		Activity feed = newest(text);
		row(feed, text).findViewById(R.id.secretMail).performClick();
		assertEquals("不能私信自己", ShadowToast.getTextOfLatestToast());
		// After half a second still no activity has started, so the refusal kept the talk screen
		// from opening.
		pass(500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pushedMessageFillsInTheOpenChat() throws Exception {
		login("13800000000", "123456");
		MUser.Builder b = other();
		say(b, "t4", "在吗" + b.getId());
		Activity m = messages("在吗" + b.getId());
		// Tapping a chat row's moveview opens that conversation.
		row(m, "在吗" + b.getId()).findViewById(R.id.moveview).performClick();
		Activity t = next();
		until(() -> ((MListView) t.findViewById(R.id.listview)).getListAdapter() != null);
		// The message is stored first, and the push then carries only its id, sender and topic.
		// The wait checks both the adapter's last item and a view showing that text.
		MChat.Builder c = say(b, "t4", "热水来了");
		push("{\"type\":\"1\",\"id\":\"" + c.getId() + "\",\"target\":\"" + b.getId() + "\",\"topicid\":\"t4\"}");
		until(() -> "热水来了".equals(last(t).getContent()) && find(t.getWindow().getDecorView(), "热水来了") != null);
	}

	@Test
	public void messageArrivingBeforeTheChatLoadsShowsWithIt() throws Exception {
		login("13800000000", "123456");
		MUser.Builder b = other();
		// setTopicid puts t4 on the builder, so the broadcast message names the same topic that
		// the talk screen opens with.
		MChat.Builder c = say(b, "t4", "先到一步" + b.getId()).setTopicid("t4");
		Activity t;
		synchronized (Frame.INITLOCK) { // the chat's first page is still on its way
			t = start(new Intent(RuntimeEnvironment.getApplication(), TitleTransparentAct.class)
					.putExtra("className", TalkFragment.class.getName()).putExtra("userid", b.getId()).putExtra("topicId", "t4"));
			RuntimeEnvironment.getApplication().sendBroadcast( // as the app passes on a pushed message it fetched
					new Intent(F.POST_MESSAGE_BRODCAST).putExtra("message", c.build()).putExtra("uuid", UUID.randomUUID().toString()));
			// The 100 ms pass lets the broadcast be handled while the first page still cannot
			// load.
			pass(100);
		}
		until(() -> ((MListView) t.findViewById(R.id.listview)).getListAdapter() != null);
		// Once the first page has loaded, the early message is still the last row: the page
		// neither dropped nor replaced it.
		assertEquals(c.getContent(), last(t).getContent());
	}

	@Test
	public void chatHistoryPagesUpByCursor() throws Exception {
		login("13800000000", "123456");
		MUser.Builder b = other();
		// Twelve messages are sent, two more than the ten that the first page holds.
		for (int i = 0; i < 12; i++)
			say(b, "t4", "第" + i + "句" + b.getId());
		Activity m = messages("第11句" + b.getId());
		row(m, "第11句" + b.getId()).findViewById(R.id.moveview).performClick();
		Activity t = next();
		ListView l = t.findViewById(R.id.listview);
		until(() -> l.getCount() == 1 + 10); // header + the 10 newest
		pass(500);
		l.setSelection(0); // scrolled up to the top: the 2 before them
		until(() -> l.getCount() == 1 + 12);
		// A further second with the count still at 13 shows that nothing more was appended after
		// the last two.
		pass(1000);
		assertEquals(13, l.getCount());
		// Position 0 is the header, so message i sits at 1 + i, oldest first: 第0句 at 1 and 第11句 at
		// 12.
		for (int i = 0; i < 12; i++)
			assertEquals("第" + i + "句" + b.getId(), ((MChat.Builder) l.getItemAtPosition(1 + i)).getContent());
	}

	@Test
	public void deleteOrBlockAChat() throws Exception {
		login("13800000000", "123456");
		MUser.Builder b1 = other(), b2 = other();
		say(b1, "t4", "删掉我" + b1.getId());
		say(b2, "t4", "拉黑我" + b2.getId());
		Activity m = messages("拉黑我" + b2.getId());
		row(m, "删掉我" + b1.getId()).findViewById(R.id.delete).performClick();
		row(m, "拉黑我" + b2.getId()).findViewById(R.id.black).performClick();
		// The wait lets both the delete and the block take effect before the rows are checked.
		until(() -> row(m, "删掉我" + b1.getId()) == null && row(m, "拉黑我" + b2.getId()) == null);
		// The server's chat index for the logged-in user must no longer list either partner.
		for (MChatIndex c : call(F.USER, "MChatIndex", MChatList.newBuilder()).getChatList())
			assertFalse(c.getTargetid().equals(b1.getId()) || c.getTargetid().equals(b2.getId()));
		say(b1, "t4", "又来了"); // deleted, not blocked
		// A blocked partner's send is refused: call is expected to throw IllegalStateException
		// carrying 对方已拒绝你的私信.
		try {
			say(b2, "t4", "又来了");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("对方已拒绝你的私信", e.getMessage());
		}
	}

	@Test
	public void pumpkinChatListFromTheHomeTab() throws Exception {
		login("13800000000", "123456");
		MUser.Builder b = other();
		say(b, "t4", "南瓜你好" + b.getId());
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
		home.findViewById(R.id.tab_pumpkin).performClick();
		Activity p = next();
		until(() -> row(p, "南瓜你好" + b.getId()) != null);
		// The view found for the text is the PumpkinList itself, and the test drives its adapter
		// directly.
		MAdapter<?> chats = ((PumpkinList) row(p, "南瓜你好" + b.getId())).adapter;
		View reused = chats.getView(1, chats.getView(0, null, null), null); // the top row's view scrolled down to the next
		// A recycled view must still show cutimgText for the row it is rebound to.
		assertEquals(View.VISIBLE, reused.findViewById(R.id.cutimgText).getVisibility());
		row(p, "南瓜你好" + b.getId()).findViewById(R.id.moveview).performClick();
		// The talk screen is started with the chat's partner and topic as extras.
		Intent talk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TalkFragment.class.getName(), talk.getStringExtra("className"));
		assertEquals(b.getId(), talk.getStringExtra("userid"));
		assertEquals("t4", talk.getStringExtra("topicId"));
	}

	@Test
	public void pumpkinPairingAndItsPushedAnswer() {
		login("13800000000", "123456");
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), IndexAct.class));
		home.findViewById(R.id.tab_pumpkin).performClick();
		Activity p = next();
		ShadowChoreographer.setPaused(true); // frames only as the clock goes: the pairing animation never ends
		tap(p, "开始匹配");
		Activity pair = next();
		// The pairing screen's text starts with the user's nickname, the flower count and the
		// matching line, each on its own line.
		assertTrue(text(pair).startsWith(F.USER.getNickname() + "\n鲜花数:" + F.USER.getFlower() + "\n正在匹配…\n"));
		// State 0 is a refusal: the screen says so and stays open. State 1 below closes it.
		push("{\"type\":\"4\",\"state\":\"0\"}");
		until(() -> find(pair.getWindow().getDecorView(), "对方拒绝") != null);
		assertFalse(pair.isFinishing());
		push("{\"type\":\"4\",\"state\":\"1\"}");
		until(pair::isFinishing);
	}
}
