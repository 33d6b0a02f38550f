/*
 * Plain text row that reuses the topic-row layout with its icon hidden. The caller supplies the
 * click behaviour and an object kept as the row's tag.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;

public class TextCell extends TalkItem {
	public TextView tag;
	private View icon;
	private View layout;

	public TextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextCell(Context context) {
		super(context);
	}

	@Override
	public void init() {
		layout = LayoutInflater.from(getContext()).inflate(R.layout.item_topic,
				this);
		tag = (TextView) findViewById(R.id.tag);
		icon = findViewById(R.id.icon);
	}

	public void set(final String text,Object obj,OnClickListener onclick) {
		icon.setVisibility(View.INVISIBLE);
		tag.setText(text);
		// layout is this cell, since inflate with a root returns the root. The listener receives
		// this view and can read obj back through getTag.
		layout.setTag(obj);
		layout.setOnClickListener(onclick);
	}

}
