/*
 * Renders one entry of a news list with title, author, comment count, a caller-chosen icon and an
 * optional overlay for the first entry. set binds the data, and isFirst toggles the overlay.
 * setClick must be called separately to make the row open the news URL in WebViewFragment hosted
 * by TitlePurpleAct. Because the click reads the bound builder, set must run before the row is
 * tapped; animationIn slides the inner layout in.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.fragment.WebViewFragment;
import com.mobile.api.proto.MAppNews.MNews;

public class TenNews extends FrameLayout {

	private TextView mTitle;
	private TextView mCommons;
	private TextView mUser;
	private View anmView;
	private MNews.Builder data;
	private View icon;
	private View firstfilter;

	public TenNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TenNews(Context context) {
		super(context);
		init();
	}
	public void set(MNews.Builder builder,int icon) {
		data=builder;
		mTitle.setText(builder.getTitle());
		mUser.setText(builder.getAuthor());
		// String.valueOf is needed because TextView.setText(int) would treat the count as a string
		// resource id.
		mCommons.setText(String.valueOf(builder.getComment()));
		// The icon argument is a drawable resource id chosen by the caller.
		this.icon.setBackgroundResource(icon);
	}
	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_tennews, this);
		mTitle = (TextView) findViewById(R.id.title);
		mUser = (TextView) findViewById(R.id.user);
		mCommons = (TextView) findViewById(R.id.comment);
		anmView = findViewById(R.id.anminlayout);
		icon=findViewById(R.id.icon);
		firstfilter=findViewById(R.id.firstfilter);
	}
	public void isFirst(boolean first){
		if(first){
			firstfilter.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the overlay's space, so rows keep the same layout whether first or
			// not.
			firstfilter.setVisibility(View.INVISIBLE);
		}
	}
	public void setClick(){
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the news url in a web view page
				Class<?> useaction=TitlePurpleAct.class;
				Intent i=new Intent(getContext(),useaction);
				// TitlePurpleAct receives the name of the fragment to host plus the url and title,
				// all read from the builder at click time.
				i.putExtra("className",WebViewFragment.class.getName());
				i.putExtra("url", data.getUrl());
				i.putExtra("title", data.getTitle());
				getContext().startActivity(i);
			}
		});
	}

	public void animationIn() {
		// Only the inner layout animates, not the whole row.
		Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.right_in);
		anmView.startAnimation(animation);
	}
}
