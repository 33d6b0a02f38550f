// Stand-in for the mdx framework's MViewPager: a support ViewPager whose swiping can be turned off.
package com.mdx.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {
	private boolean scrollAble = true;

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollAble(boolean b) {
		scrollAble = b;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollAble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollAble && super.onTouchEvent(ev);
	}
}
