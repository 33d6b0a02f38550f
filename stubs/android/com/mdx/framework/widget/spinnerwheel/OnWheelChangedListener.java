// Stand-in for the spinner wheel's change listener.
package com.mdx.framework.widget.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
