// Stand-in for the spinner wheel's vertical wheel view: three rows (previous, current, next item);
// dragging up or down turns the wheel a row at a time, tapping a row selects it.
package com.mdx.framework.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelVerticalView extends AbstractWheel {
	private float downY, lastY;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void rebuild() {
		removeAllViews();
		int n = adapter.getItemsCount();
		for (int i = current - 1; i <= current + 1; i++) {
			boolean in = i >= 0 && i < n;
			View v = adapter.getItem(in ? i : current, null, this);
			v.setVisibility(in ? VISIBLE : INVISIBLE);
			v.setAlpha(i == current ? 1f : 0.4f);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float row = Math.max(1, getHeight() / 3f);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((lastY - ev.getY()) / row);
			if (steps != 0) {
				lastY -= steps * row;
				setCurrentItem(current + steps);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - downY) < row / 4) {
			setCurrentItem(current + (int) (ev.getY() / row) - 1);
		}
		return true;
	}
}
