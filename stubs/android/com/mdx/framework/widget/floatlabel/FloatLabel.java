// Stand-in for the mdx framework's FloatLabel: an EditText whose hint (android:hint) moves into a
// small label above it once text is typed.
package com.mdx.framework.widget.floatlabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The XML hint is read once and set on both views; the label is INVISIBLE, not GONE, when empty,
 * so the field never shifts.
 */
public class FloatLabel extends LinearLayout {
	private final EditText editText;

	public FloatLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
		CharSequence hint = a.getText(0);
		a.recycle();
		final TextView label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		label.setText(hint);
		label.setVisibility(INVISIBLE);
		editText = new EditText(context);
		editText.setHint(hint);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				label.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
			}
		});
		addView(label);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}
}
