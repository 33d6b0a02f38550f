/*
 * Builds a TreeHoleAdapter from a tree-hole topic response and tracks the last topic's creation
 * time as the "begin" cursor. hasNext needs both a nonempty last load and the hasepage flag given
 * at construction, which is also passed to the adapter.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.TreeHoleAdapter;
import com.mobile.api.proto.MAppTreeHole;

public class TreeHolesDataForamt implements DataFormat {

	public String lastTime = null;
	public boolean hasepage;
	public int size = 0;

	public TreeHolesDataForamt(boolean hasepage) {
		this.hasepage = hasepage;

	}

	@Override
	public boolean hasNext() {
		return size > 0 && hasepage;
	}

	@Override
	public MAdapter<?> getAdapter(Context context, Son son, int item) {
		MAppTreeHole.MTreeHole.Builder b = (MAppTreeHole.MTreeHole.Builder) son.getBuild();
		size = b.getTopicsBuilderList().size();
		// The time is stored only when lastTime is non-null, so the cursor starts moving only
		// after getPageNext has changed null to "".
		if (b.getTopicsCount() > 0 && lastTime != null) {
			lastTime = b.getTopics(b.getTopicsCount() - 1).getCreateTime();

		}
		return new TreeHoleAdapter(context, b.getTopicsBuilderList(), hasepage);
	}

	@Override
	public String[][] getPageNext() {
		// Both branches do the same thing whatever the value of hasepage.
		if (hasepage) {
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
