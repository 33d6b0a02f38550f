package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.widget.TalkItem;
import com.mdx.mobileuniversity.widget.TalkSelfItem;
import com.mobile.api.proto.MAppChat;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TalkAdapter extends MAdapter<MAppChat.MChat.Builder> {

	/**
	 * Only the keys matter: an id present here means its entrance animation has already run, and
	 * every stored value is true.
	 */
	public HashMap<String, Boolean> lastIds = new HashMap<String, Boolean>();
	public MAppChat.MChats.Builder chats;

	public TalkAdapter(Context context, List<MAppChat.MChat.Builder> array,
			MAppChat.MChats.Builder chats) {
		super(context, array);
		this.chats = chats;
	}

	public static final int TYPE_TALK = 0;
	public static final int TYPE_TALK_SELF = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MAppChat.MChat.Builder bd = get(position);
		// Other users' messages get type 0 and the user's own get type 1; getViewTypeCount must
		// stay at 2 to cover both values.
		if (!bd.getUserid().equals(F.UserId)) {
			return TYPE_TALK;
		}
		return TYPE_TALK_SELF;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MAppChat.MChat.Builder bd = get(position);
		if (view == null) {
			if (!bd.getUserid().equals(F.UserId)) {
				view = new TalkItem(getContext());
			} else {
				view = new TalkSelfItem(getContext());
			}
		}
		// Only TalkItem rows are bound and animated in this method.
		if (view instanceof TalkItem) {
			((TalkItem) view).set(bd, chats, TalkAdapter.this);
			if (!lastIds.containsKey(bd.getId())) {
				lastIds.put(bd.getId(), true);
				((TalkItem) view).animationIn();
			}
		}

		return view;
	}

	public void order() {
		List<MAppChat.MChat.Builder> list = getList();
		// Sorts the list from getList in place by createtime, then notifies the view so rows
		// redraw in the new order.
		Collections.sort(list, new ComparatorDevice());
		notifyDataSetChanged();
	}

	/**
	 * Replaces a placeholder whose id is placeholderId and whose time is "loading" with the server copy chat;
	 * only the first match is updated.
	 */
	public void setTalk(MAppChat.MChat.Builder chat, String placeholderId) {

		for (MAppChat.MChat.Builder bd : getList()) {
			if (bd.getId().equals(placeholderId) && "loading".equals(bd.getTime())) {
				// isN turns null into "", since protobuf builder setters reject null values.
				bd.setContent(isN(chat.getContent()));
				bd.setId(isN(chat.getId()));
				bd.setCreatetime(isN(chat.getCreatetime()));
				bd.setImg(isN(chat.getImg()));
				bd.setSize(isN(chat.getSize()));
				bd.setTime(isN(chat.getTime()));
				notifyDataSetChanged();
				lastIds.remove(bd.getId());
				// Marks the server id as already animated, so the refreshed row does not play its
				// entrance animation again.
				lastIds.put(chat.getId(), true);
				break;
			}
		}
	}

	/**
	 * Returns "" for null and the string itself otherwise.
	 */
	public String isN(String str) {
		return str == null ? "" : str;
	}

	public static class ComparatorDevice implements Comparator<MAppChat.MChat.Builder> {
		@Override
		public int compare(MAppChat.MChat.Builder lhs, MAppChat.MChat.Builder rhs) {
			// The comparison is lexical on strings, so "10" sorts before "9" unless createtime
			// values share a fixed width.
			return lhs.getCreatetime().compareTo(rhs.getCreatetime());
		}
	}
}
