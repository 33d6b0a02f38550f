/*
 * Renders one subscribed feed as a list row with title, summary, image and a badge for its count,
 * and opens the feed's detail screen on tap. set binds the builder and installs a click listener
 * that reads that builder at click time.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.SubscribeDetailFragment;
import com.mobile.api.proto.MAppNews.MRss;

import java.util.HashMap;

public class SubscribeCell extends FrameLayout {

	private TextView title;
	private TextView content;
	private MImageView imageview;
	private TextView plnum;
	private MRss.Builder data;

	public SubscribeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubscribeCell(Context context) {
		super(context);
		init();
	}

	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_subscribe,
				this);
		title = (TextView) findViewById(R.id.newstype);
		content = (TextView) findViewById(R.id.newsDetail);
		plnum = (TextView) findViewById(R.id.plnum);
		imageview = (MImageView) findViewById(R.id.imageview);
	}

	public void set(MRss.Builder item) {
		data = item;
		title.setText(item.getTitle());
		content.setText(item.getContent());
		// A count of 0 or less hides the badge with GONE so it takes no space. Any positive count,
		// such as 3, is shown as the text "3".
		if (item.getCount() > 0) {
			plnum.setVisibility(View.VISIBLE);
			plnum.setText(item.getCount() + "");
		} else {
			plnum.setVisibility(View.GONE);
		}
		imageview.setObj(item.getImg());
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The message is built before the count is reset. The detail screen therefore
				// still receives the old count, while the row's own builder and badge drop to
				// zero.
				params.put("rss", data.build());
				data.setCount(0);
				plnum.setVisibility(View.GONE);
				F.startActivity(getContext(),
						SubscribeDetailFragment.class, 0, params);
			}
		});
	}
}
