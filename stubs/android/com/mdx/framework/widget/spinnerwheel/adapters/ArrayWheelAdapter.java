// Stand-in for the spinner wheel's ArrayWheelAdapter: the items of an array.
package com.mdx.framework.widget.spinnerwheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// The library gives null out of range; this throws.
		return items[index].toString();
	}
}
