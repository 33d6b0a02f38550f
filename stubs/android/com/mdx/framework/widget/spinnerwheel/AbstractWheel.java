// Stand-in for the spinner wheel's AbstractWheel: a picker holding the items of a wheel adapter,
// its current item and its change listeners; subclasses lay the items out and turn them.
package com.mdx.framework.widget.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mdx.framework.widget.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {
	protected AbstractWheelTextAdapter adapter;
	protected int current;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setCurrentItem(current);
			rebuild();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the items around the current one. */
	protected abstract void rebuild();

	public void setViewAdapter(AbstractWheelTextAdapter a) {
		if (adapter != null) adapter.unregisterObserver(observer);
		adapter = a;
		a.registerObserver(observer);
		setCurrentItem(current);
		rebuild();
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * An out-of-range index is clamped here; the library's wheel ignores it unless cyclic.
	 */
	public void setCurrentItem(int index) {
		int i = Math.max(0, Math.min(index, adapter.getItemsCount() - 1)), old = current;
		if (i == old) return;
		current = i;
		for (OnWheelChangedListener l : listeners) l.onChanged(this, old, i);
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener l) {
		listeners.add(l);
	}
}
