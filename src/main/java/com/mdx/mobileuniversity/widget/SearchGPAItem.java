/*
 * Shows one term as a coloured row that opens that term's score screen. set stores the term plus
 * the name and password to forward, and setClick installs the tap handler. The handler reads these
 * fields only when tapped, so set must have run before a tap.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.ScoreFragment;
import com.mdx.mobileuniversity.struct.Term;

public class SearchGPAItem extends FrameLayout {
	private TextView term;
	private Term data;
	private View view;
	private String name;
	private String password;

	public SearchGPAItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchGPAItem(Context context) {
		super(context);
		init();
	}

	public void set(Term builder, String color, String name, String password) {
		data = builder;
		term.setText(data.getTermname());

		term.setTextColor(Color.parseColor("#ffffff"));
		// color must be a string Color.parseColor accepts, such as "#3366cc"; otherwise it throws
		// IllegalArgumentException.
		setBackgroundColor(Color.parseColor(color));
		this.name = name;
		this.password = password;
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_searchgpa, this);
		term = (TextView) findViewById(R.id.xueqi);
		view = findViewById(R.id.jiantou);
	}

	public void setClick() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A term with an empty url does nothing on tap. Otherwise the score screen
				// receives the url and the stored name and password as extras.
				if (!TextUtils.isEmpty(data.getUrl())) {
					Class<?> useaction = (TitlePurpleAct.class);
					Intent theIntent = new Intent(getContext(), useaction);
					theIntent.putExtra("className", ScoreFragment.class.getName());
					theIntent.putExtra("termURL", data.getUrl());
					theIntent.putExtra("name", name);
					theIntent.putExtra("password", password);
					getContext().startActivity(theIntent);
				}
			}
		});
	}
}
