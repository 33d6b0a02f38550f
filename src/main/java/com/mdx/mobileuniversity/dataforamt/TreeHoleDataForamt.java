/*
 * Turns a comment-list response into a CommentsAdapter and keeps the last comment's creation time,
 * which getPageNext sends as "begin" for the next page. hasNext needs 10 or more comments. reload
 * clears the time, so the next request carries a null "begin".
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.CommentsAdapter;
import com.mobile.api.proto.MAppTreeHole;

public class TreeHoleDataForamt implements DataFormat {

	public String lastTime = null;
	public int size = 0;

	@Override
	public boolean hasNext() {
		return size >= 10;
	}

	@Override
	public MAdapter<?> getAdapter(Context context, Son son, int item) {
		MAppTreeHole.MCommentList.Builder b = (MAppTreeHole.MCommentList.Builder) son.getBuild();
		size = b.getCommentsBuilderList().size();
		if (b.getCommentsCount() > 0)
			lastTime = b.getComments(b.getCommentsCount() - 1).getCreateTime();
		return new CommentsAdapter(context,b.getCommentsBuilderList(),false);
	}

	@Override
	public String[][] getPageNext() {
		return new String[][] {{ "begin", lastTime }};
	}

	@Override
	public void reload() {
		lastTime = null;
	}
}
