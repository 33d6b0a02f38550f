/*
 * Shows one school bus entry, inflating its layout at construction and filling five text fields
 * from an MBus builder in set.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.MSystem;

public class SchoolBusItem extends FrameLayout {
	private TextView zhongdian;
	private TextView fachedian;
	private TextView tujing;
	private TextView shuliang;
	private TextView beizhu;

	public SchoolBusItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SchoolBusItem(Context context) {
		super(context);
		init();
	}

	public void set(MSystem.MBus.Builder builder) {
		zhongdian.setText(builder.getName());
		fachedian.setText(builder.getBegin());
		tujing.setText(builder.getProcess());
		// The count is left blank when the name is empty, so a row without a name never shows a
		// number.
		if (TextUtils.isEmpty(builder.getName())) {
			shuliang.setText("");
		} else {
			shuliang.setText(builder.getCount() + "");
		}
		beizhu.setText(builder.getInfo());
	}

	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_schoolbus, this);
		zhongdian = (TextView) findViewById(R.id.schoolbus_zhongdian);
		fachedian = (TextView) findViewById(R.id.schoolbus_fachedian);
		tujing = (TextView) findViewById(R.id.schoolbus_tujing);
		shuliang = (TextView) findViewById(R.id.schoolbus_shuliang);
		beizhu = (TextView) findViewById(R.id.schoolbus_beizhu);
	}
}
