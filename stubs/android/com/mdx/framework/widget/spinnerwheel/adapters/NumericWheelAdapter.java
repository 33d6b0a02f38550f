// Stand-in for the spinner wheel's NumericWheelAdapter: the numbers from min to max.
package com.mdx.framework.widget.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int min;
	private int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context);
		this.min = min;
		this.max = max;
	}

	public void setMaxValue(int max) {
		this.max = max;
		notifyChanged();
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(min + index);
	}
}
