// Stand-in for the mdx framework's DataFormat: turns each page a list loads into an adapter and says how to ask for the next.
package com.mdx.framework.widget.util;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;

public interface DataFormat {
	/** item is the page number, from 1. */
	MAdapter<?> getAdapter(Context context, Son son, int item);

	boolean hasNext();

	/** {name, value} pairs sent with the next request, or null. */
	String[][] getPageNext();

	void reload();
}
