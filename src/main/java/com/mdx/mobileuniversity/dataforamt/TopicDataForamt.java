/*
 * Wraps the tag builders of a tag-list response in a TopicAdapter, passing through the hasMore
 * flag set at construction. That flag only reaches the adapter; hasNext still returns false and
 * getPageNext returns null.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TopicAdapter;
import com.mobile.api.proto.MAppTreeHole;

public class TopicDataForamt implements DataFormat {
	private boolean hasMore = false;

	public TopicDataForamt(boolean hasMore) {
		this.hasMore = hasMore;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public MAdapter<?> getAdapter(Context context, Son son, int item) {
		MAppTreeHole.MTagList.Builder l = (MAppTreeHole.MTagList.Builder) son.getBuild();
		return new TopicAdapter(context, l.getTagsBuilderList(), hasMore);
	}

	@Override
	public String[][] getPageNext() {
		return null;
	}

	@Override
	public void reload() {
	}
}
