/*
 * A two-line row that shows a PersonalInfo's label and value.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.struct.PersonalInfo;

public class PersonalPage extends FrameLayout {
	private TextView infoName;
	private TextView info;

	public PersonalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PersonalPage(Context context) {
		super(context);
		init();
	}

	void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.item_personalpage, this);
		infoName = (TextView) findViewById(R.id.personalinfodemo);
		info = (TextView) findViewById(R.id.personalinfo);
	}

	public void set(PersonalInfo pi) {
		// pi is used without a check, so a null argument throws. Each call replaces both texts.
		infoName.setText(pi.getInfoName());
		info.setText(pi.getInfo());
	}
}
