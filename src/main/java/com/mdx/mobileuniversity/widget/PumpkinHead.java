/*
 * Inflates the pumpkin head layout into itself and keeps its placeholder view public, so callers
 * can read where the floating bar's original spot lies.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mdx.mobileuniversity.R;

/**
 * 南瓜列表的头部，placeholder为悬停栏的原位置
 */
public class PumpkinHead extends FrameLayout {
	public View placeholder;

	public PumpkinHead(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_pumpkin_head, this);
		placeholder = findViewById(R.id.placeholder);
	}
}
