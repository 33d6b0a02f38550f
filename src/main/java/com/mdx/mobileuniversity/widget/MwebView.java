/*
 * Forwards each scroll change, after WebView's own handling, to one optional listener along with
 * the new and old offsets.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class MwebView extends WebView {
	private ScrollInterface mScrollInterface;

	public MwebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null)
			mScrollInterface.onSChanged(l, t, oldl, oldt);
	}

	/**
	 * A new listener replaces the old one, and null turns forwarding off.
	 */
	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	public interface ScrollInterface {
		public void onSChanged(int l, int t, int oldl, int oldt);
	}
}
