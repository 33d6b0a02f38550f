// Stand-in for the spinner wheel's text adapter base: each item is a text shown in a row view, by
// default a centered TextView, or the given layout and its text view.
package com.mdx.framework.widget.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends DataSetObservable {
	protected final Context context;
	private int itemResource, itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int layoutRes) {
		itemResource = layoutRes;
	}

	public void setItemTextResource(int textViewId) {
		itemTextResource = textViewId;
	}

	/**
	 * No range check: the library returns null for an index outside the items.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View v = convertView;
		TextView t;
		if (itemResource == 0) {
			t = v == null ? new TextView(context) : (TextView) v;
			t.setGravity(Gravity.CENTER);
			t.setTextSize(18);
			t.setPadding(0, 12, 0, 12);
			v = t;
		} else {
			if (v == null) v = LayoutInflater.from(context).inflate(itemResource, parent, false);
			t = (TextView) (itemTextResource == 0 ? v : v.findViewById(itemTextResource));
		}
		t.setText(getItemText(index));
		return v;
	}
}
