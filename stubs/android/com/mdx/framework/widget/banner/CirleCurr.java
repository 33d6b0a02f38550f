// Stand-in for the mdx framework's CirleCurr banner: the pages of an MAdapter with a dot indicator
// below them, turning to the next page every few seconds while auto scroll is on.
package com.mdx.framework.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.widget.viewpagerindicator.CirclePageIndicator;

/**
 * A Runnable re-posts itself every 5000 ms and advances the page modulo the count (of 3 pages, 2
 * goes to 0), only while attached with auto scroll on.
 */
public class CirleCurr extends FrameLayout {
	private final NoCurr pager;
	private final CirclePageIndicator dots;
	private boolean autoScroll = true;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
			if (n > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % n);
			postDelayed(this, 5000);
		}
	};

	public CirleCurr(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new NoCurr(context);
		dots = new CirclePageIndicator(context);
		dots.setPadding(0, 8, 0, 8);
		pager.addOnPageChangeListener(dots);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setAdapter(MAdapter<?> a) {
		pager.setAdapter(a);
		dots.setViewPager(pager);
	}

	public void setAutoScroll(boolean b) {
		autoScroll = b;
		removeCallbacks(next);
		if (b && isAttachedToWindow()) postDelayed(next, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutoScroll(autoScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
