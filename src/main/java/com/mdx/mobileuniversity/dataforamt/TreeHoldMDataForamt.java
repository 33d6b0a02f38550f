/*
 * Turns a topic-mini-list response into a TreeHoleMAdapter, passing isself through, and tracks a
 * "begin" cursor taken from the last topic's creation time. hasNext returns false. The cursor
 * advances only when getPageNext runs before getAdapter.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TreeHoleMAdapter;
import com.mobile.api.proto.MAppTreeHole;

public class TreeHoldMDataForamt implements DataFormat {

	public String lastTime = null;
	public boolean isself;
	public int size = 0;

	public TreeHoldMDataForamt(boolean isself) {
		this.isself = isself;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public MAdapter<?> getAdapter(Context context, Son son, int item) {
		MAppTreeHole.MTopicMiniList.Builder b = (MAppTreeHole.MTopicMiniList.Builder) son.getBuild();
		size = b.getTopicsBuilderList().size();
		// A time is copied only when lastTime is non-null, which is after getPageNext has run.
		// After reload, getAdapter leaves lastTime null.
		if (b.getTopicsCount() > 0 && lastTime != null) {
			lastTime = b.getTopics(b.getTopicsCount() - 1).getCreateTime();

		}
		return new TreeHoleMAdapter(context, b.getTopicsBuilderList(), isself);
	}

	@Override
	public String[][] getPageNext() {
		// Both branches act alike: a null cursor is sent as null and replaced by "", so the next
		// getAdapter call can store a time.
		if (isself) {
			if (lastTime == null) {
				lastTime = "";
				return new String[][] {{ "begin", null }};
			} else {
				return new String[][] {{ "begin", lastTime }};
			}
		} else {
			if (lastTime == null) {
				lastTime = "";
				return new String[][] {{ "begin", null }};
			} else {
				return new String[][] {{ "begin", lastTime }};
			}
		}
	}

	@Override
	public void reload() {
		lastTime = null;
	}
}
