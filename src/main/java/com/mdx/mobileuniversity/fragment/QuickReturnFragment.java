/*
 * Subclasses assign the list, placeholder, header and floating view, then call init. init adds the
 * header, sets the adapter, and on every scroll moves the floating view to the placeholder's
 * height within the floating view's parent.
 */
package com.mdx.mobileuniversity.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.widget.quickreturn.QuickReturnListView;

/**
 * 带悬停栏的列表页：mQuickReturnView随头部的mPlaceHolder滚动，到顶后停在顶部
 */
public abstract class QuickReturnFragment extends MFragment {
	protected QuickReturnListView mListView;
	protected View mPlaceHolder;
	protected View mHeader;
	protected View mQuickReturnView;

	public abstract MAdapter<?> getAdapter();

	protected void init() {
		mListView.addHeaderView(mHeader);
		mListView.setAdapter(getAdapter());
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While row 0, the header, is visible, the offset is the placeholder's window y
				// minus the parent's, floored at 0. Once the header scrolls off, the offset is 0,
				// which pins the view at the top. Example: placeholder at 300 and parent at 100
				// give 200.
				int y = 0;
				if (firstVisibleItem == 0) {
					int[] holder = new int[2], parent = new int[2];
					mPlaceHolder.getLocationInWindow(holder);
					((View) mQuickReturnView.getParent()).getLocationInWindow(parent);
					y = Math.max(0, holder[1] - parent[1]);
				}
				mQuickReturnView.setTranslationY(y);
			}
		});
	}
}
