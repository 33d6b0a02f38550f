/*
 * Home page bar whose single tap target opens SurpriseFragment. The address comes from the default
 * shared preferences under the key "彩蛋", and when nothing is stored the tap does nothing.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mdx.framework.Frame;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.SurpriseFragment;

public class IndexQuickReturn extends FrameLayout {

	private View suprise;

	public IndexQuickReturn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexQuickReturn(Context context) {
		super(context);
		init();
	}

	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_quickreturn,
				this);
		suprise = findViewById(R.id.caidan);
		suprise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The preference is read through Frame.CONTEXT at tap time, so a value stored
				// later is picked up.
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(Frame.CONTEXT);

				String str = sp.getString("彩蛋", "");
				// An empty or missing value skips opening. The value is read a second time for the
				// url extra.
				if (!str.equals("")) {
					Intent temp = new Intent(getContext(), TitlePurpleAct.class);
					temp.putExtra("className", SurpriseFragment.class.getName());
					temp.putExtra("url", sp.getString("彩蛋", ""));
					getContext().startActivity(temp);
				}
			}
		});
	}

	public void showBackground() {

	}

	public void hideBackground() {

	}
}
