/*
 * Renders one subscribable feed as a list row with a title, summary, image and checkbox, and turns
 * checkbox changes into subscribe or unsubscribe requests plus matching push tags. set binds a
 * feed builder and wires both the row click and the checkbox listener. The request's reply comes
 * back through rss, which unlocks the checkbox and, on success, notifies the handlers registered
 * under "SubscribeFragment". Tapping the row opens the feed's detail screen with the built feed.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.SubscribeDetailFragment;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppNews.MRss;

import java.util.HashMap;

public class SubscribeAllCell extends FrameLayout {

	private TextView title;
	private TextView content;
	private MImageView imageview;
	private CheckBox checkbox;
	private MRss.Builder data;

	public SubscribeAllCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubscribeAllCell(Context context) {
		super(context);
		init();
	}

	void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_subscribe_all, this);
		title = (TextView) findViewById(R.id.newstype);
		content = (TextView) findViewById(R.id.newsDetail);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		imageview = (MImageView) findViewById(R.id.imageview);
	}

	public void set(MRss.Builder item) {
		data = item;
		title.setText(item.getTitle());
		content.setText(item.getContent());
		imageview.setObj(item.getImg());
		// The old listener is removed before setChecked so that binding a row, including a reused
		// one, never fires a subscribe or unsubscribe request. The new listener is attached only
		// after the state is set, and a state of 1 means subscribed.
		checkbox.setOnCheckedChangeListener(null);
		if (item.getState() == 1) {
			checkbox.setChecked(true);
		} else {
			checkbox.setChecked(false);
		}
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("rss", data.build());
				F.startActivity(getContext(),
						SubscribeDetailFragment.class, 0, params);
			}
		});
		checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The "rss" argument names the reply callback, matching rss(Son)
							// below. The push tag is the feed id with "rss" appended, so id 42
							// gives tag "42rss". The unsubscribe branch removes that same tag.
							ApisFactory.getApiMRss().load(getContext(),
									SubscribeAllCell.this, "rss",
									data.getId());
							F.setPushTag(getContext(),
									data.getId() + "rss");
							Log.d("push", "绑定成功" + data.getTitle());
						} else {
							ApisFactory.getApiMRssCancel().load(getContext(),
									SubscribeAllCell.this,
									"rss", data.getId());
							F.delTag(getContext(), data.getId()
									+ "rss");
							Log.d("push", "解除绑定" + data.getTitle());
						}
						// re-enabled in rss() once the request returns
						checkbox.setEnabled(false);
					}
				});
	}

	/**
	 * Reply handler for both requests above. It unlocks the checkbox whatever the outcome, and
	 * only an error code of 0 sends the refresh message.
	 */
	public void rss(Son son) {
		checkbox.setEnabled(true);
		if (son.getError() == 0) {
			Frame.HANDLES.sentAll("SubscribeFragment", 0, null);
		}
	}
}
