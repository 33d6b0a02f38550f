/*
 * Binds one comment of a tree-hole topic to a row inflated from item_commens: init finds the child
 * views and set fills them from an MComment builder. The row keeps the bound builder in data, and
 * a click broadcasts it to handlers registered as TreeHoleFragment with code 10.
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
import com.mobile.api.proto.MAppTreeHole;

public class TreeHoleCommons extends TalkItem{
	
	public MAppTreeHole.MComment.Builder data;

	private TextView detail;
	private TextView time;
	private View icon;
	private TextView callback;
	private TextView num;
	
	public TreeHoleCommons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TreeHoleCommons(Context context) {
		super(context);
	}

	@Override
	public void init() {
		// set writes to the views looked up here, so init must run before the first set call.
		LayoutInflater.from(getContext()).inflate(R.layout.item_commens, this);
		num = (TextView) findViewById(R.id.num);
		callback = (TextView) findViewById(R.id.callback);
		detail = (TextView) findViewById(R.id.detail);
		time = (TextView) findViewById(R.id.time);
		icon = findViewById(R.id.icon);
	}

	public void set(MAppTreeHole.MComment.Builder data, boolean hastitle, int position) {
		this.data = data;
		num.setText(data.getFloor() + "");
		// The floor badge colour comes from the row position, not from the comment itself.
		num.setBackgroundDrawable(F.getColorDrawable(position));
		// Four label cases: an isLz reply shows the author mark and target floor, e.g. reply floor
		// 3 gives "楼主 回复 3楼"; a reply by others shows only the target floor; an isLz comment
		// without a reply shows just the mark; anything else hides the label.
		if (data.hasReplyFloor()) {
			callback.setVisibility(View.VISIBLE);
			if (data.getIsLz() == 1) {
				callback.setText("楼主 回复 " + data.getReplyFloor() + "楼");
			} else {
				callback.setText("回复 " + data.getReplyFloor() + "楼");
			}
		} else {
			if (data.getIsLz() == 1) {
				callback.setVisibility(View.VISIBLE);
				callback.setText("楼主");
			} else {
				callback.setVisibility(View.GONE);
			}
		}
		detail.setText(data.getContent());
		time.setText(data.getTime());
		// A comment without isLz is not the author's: it gets the plain colours, also on a reused row.
		if (data.getIsLz() == 1) {
			detail.setTextColor(0xFF6E0F6D);
			callback.setTextColor(0xFF6E0F6D);
		} else {
			detail.setTextColor(0xFF525252);
			callback.setTextColor(0xFFA4A4A4);
		}
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so a reused row sends the comment it was last
				// bound to.
				Frame.HANDLES.sentAll("TreeHoleFragment", 10, TreeHoleCommons.this.data);
			}
		});
	}

}
