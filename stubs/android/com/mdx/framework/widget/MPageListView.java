// Stand-in for the mdx framework's MPageListView: the paging, pull-to-reload list of MListView.
package com.mdx.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MPageListView extends MListView {
	public MPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
