/*
 * Renders one news item of a feed as a list row with its title, a source line and an optional
 * image. Tapping it opens NewsFragment with the item built from the bound builder at click time.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.NewsFragment;
import com.mobile.api.proto.MAppNews.MNews;

import java.util.HashMap;

public class SubscribeDetailCell extends FrameLayout {

	private MNews.Builder data;
	private TextView title;
	private TextView content;
	private MImageView imageview;

	public SubscribeDetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubscribeDetailCell(Context context) {
		super(context);
		init();
	}

	void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_subscribe_detail, this);
		title = (TextView) findViewById(R.id.newstype);
		content = (TextView) findViewById(R.id.newsDetail);
		imageview = (MImageView) findViewById(R.id.imageview);
	}

	public void set(MNews.Builder item) {
		data = item;
		title.setText(item.getTitle());
		// The source is shown after a fixed label, so source "Campus" appears as "来自: Campus".
		content.setText("来自: " + item.getSource());
		// Both branches set visibility because a reused cell may keep the state of an earlier
		// item. A null or empty image string hides the view with GONE, so the text takes its
		// place.
		if (!TextUtils.isEmpty(item.getImg())) {
			imageview.setVisibility(VISIBLE);
			imageview.setObj(item.getImg());
		}else{
			imageview.setVisibility(GONE);
		}
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// Built only when tapped, so it reflects the builder most recently passed to set,
				// under the key "news".
				params.put("news", data.build());
				F.startActivity(getContext(),
						NewsFragment.class, 0, params);
			}
		});
	}
}
