// Stand-in for the mdx framework's MNPageListView: a paging list (chat) whose next, older page loads
// when it is scrolled to the top while canTopPage, and is inserted above, keeping the position.
package com.mdx.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.mdx.framework.adapter.MAdapter;

public class MNPageListView extends MListView {
	public boolean canTopPage = true;

	public MNPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (canTopPage && visible > 0 && first == 0) loadNext();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected void addPage(MAdapter cur, MAdapter a) {
		int pos = getFirstVisiblePosition(), top = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
		cur.getList().addAll(0, a.getList());
		cur.notifyDataSetChanged();
		setSelectionFromTop(pos + a.getCount(), top);
	}
}
