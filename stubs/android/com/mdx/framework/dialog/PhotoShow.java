// Stand-in for the mdx framework's PhotoShow: a full-screen dialog paging through the images of a
// comma-separated URL list, opened at the current one; a tap closes it.
package com.mdx.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.widget.MImageView;
import com.mdx.framework.widget.banner.NoCurr;

import java.util.Arrays;
import java.util.List;

public class PhotoShow extends Dialog {

	public PhotoShow(Context context, String urls, String current) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		List<String> list = Arrays.asList(urls.split(","));
		NoCurr pager = new NoCurr(context);
		pager.setAdapter(new MAdapter<String>(context, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MImageView v = new MImageView(getContext());
				v.setScaleType(ImageView.ScaleType.FIT_CENTER);
				v.setObj(get(position));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PhotoShow.this.dismiss();
					}
				});
				return v;
			}
		});
		pager.setCurrentItem(Math.max(0, list.indexOf(current)));
		setContentView(pager);
	}
}
