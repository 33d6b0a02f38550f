/*
 * Image tile for one MAppIndex.MFocus item. set shows the item's image and keeps the item, and
 * tapping the image opens NewsFragment with it.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.NewsFragment;
import com.mobile.api.proto.MAppIndex;

import java.util.HashMap;

public class ItemDragImage extends FrameLayout {

	private MImageView mImageView;

	public MAppIndex.MFocus mFocus;
	public ItemDragImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ItemDragImage(Context context) {
		super(context);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_image_view,
				this, true);
		mImageView = (MImageView) findViewById(R.id.image);
		mImageView.setUserAnim(false);

		// The listener reads mFocus at tap time, so a tile given a new item through set opens the
		// latest one. If it is tapped before any set, it passes null as "focus".
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("focus", mFocus);
				// NewsFragment receives "type" 1 together with the focus item.
				map.put("type", 1);
				F.startActivity(
						getContext(), NewsFragment.class,
						0, map);
                
			}
		});
	}

	/**
	 * focus must not be null. Its image key is shown before the item is stored.
	 */
	public void set(MAppIndex.MFocus focus) {
		mImageView.setObj(focus.getImg());
		mFocus = focus;
	}
}
