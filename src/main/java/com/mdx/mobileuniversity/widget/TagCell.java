/*
 * Renders a topic tag row in one of two modes chosen on each bind. With hasmore it shows the icon,
 * and a tap opens TreeHolesTagFragment for that tag. Without it, a tap sends the tag to the
 * "TreeHoleAddFragment" handlers and closes "TopicSelectFragment". Construction goes through
 * TalkItem, whose constructor calls the init overridden here.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.TreeHolesTagFragment;
import com.mobile.api.proto.MAppTreeHole.MTag;

import java.util.HashMap;

public class TagCell extends TalkItem {
	public TextView tag;
	/**
	 * Field initializers of this class run after TalkItem's constructor has already called init.
	 * Any field assigned in init must therefore have no initializer, or its value would be reset.
	 * This field is only written in set.
	 */
	private boolean hasmore = false;
	private View icon;
	private MTag.Builder mdata;
	private View layout;

	public TagCell(Context context) {
		super(context);
	}

	public TagCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init() {
		// With a root given, inflate attaches the layout and returns the root, so layout is this
		// cell itself.
		layout = LayoutInflater.from(getContext()).inflate(R.layout.item_topic,
				this);
		tag = (TextView) findViewById(R.id.tag);
		icon = findViewById(R.id.icon);
	}

	public void set(final MTag.Builder data, boolean hasmore) {
		mdata = data;
		this.hasmore = hasmore;
		if (this.hasmore) {
			icon.setVisibility(View.VISIBLE);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tag_build", mdata.build());
					params.put("tag", mdata.getTitle());
					params.put("tagid", mdata.getId());
					params.put("type", 0);
					F.startActivity(getContext(),
							TreeHolesTagFragment.class, 0, params);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the tag text stays in the same
			// place in both modes.
			icon.setVisibility(View.INVISIBLE);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// hand the chosen tag back to the add screen and close the picker
					Frame.HANDLES.sentAll("TreeHoleAddFragment",
							0, mdata);
					Frame.HANDLES.close("TopicSelectFragment");
				}
			});
		}
		// The title is prefixed with "#", so "exam" shows as "#exam".
		tag.setText("#" + mdata.getTitle());
	}

}
