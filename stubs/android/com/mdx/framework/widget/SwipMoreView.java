// Stand-in for the mdx framework's SwipMoreView: a row whose swipView() slides sideways when
// dragged, revealing moreView() beneath it; it stays open past half the way, reset() closes it.
package com.mdx.framework.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A drag starts once a move passes the touch slop and is more sideways than vertical; the offset
 * is clamped to moreView's width, on the sides swipLeftAble and swipRightAble allow.
 */
public abstract class SwipMoreView extends FrameLayout {
	private float downX, downY;
	private boolean dragging;

	public SwipMoreView(Context context) {
		super(context);
	}

	public abstract boolean swipLeftAble();

	public abstract boolean swipRightAble();

	public abstract View swipView();

	public abstract View moreView();

	public void reset() {
		swipView().setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX() - swipView().getTranslationX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
			float dx = ev.getX() - downX - swipView().getTranslationX();
			dragging = Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY);
			if (dragging) getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int w = moreView().getWidth();
		float x = Math.max(swipLeftAble() ? -w : 0, Math.min(swipRightAble() ? w : 0, ev.getX() - downX));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) swipView().setTranslationX(x);
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			swipView().setTranslationX(Math.abs(x) > w / 2 ? Math.signum(x) * w : 0);
			dragging = false;
		}
		return true;
	}
}
