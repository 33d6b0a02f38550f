// Stand-in for the mdx framework's QuickReturnListView: the ListView of a quick-return screen.
package com.mdx.framework.widget.quickreturn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QuickReturnListView extends ListView {
	public QuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
