/*
 * A panel for a failed match or a call prompt: a message and two buttons whose text, visibility
 * and click actions are set by set or setCall. Several handlers cast the context to Activity and
 * finish it, so the panel must be hosted directly in an Activity. show and hide slide and fade the
 * panel. The resting Y is kept in shownY from the first of those calls onward.
 */
package com.mdx.mobileuniversity.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PairUnSucess extends FrameLayout {

	public MImageView imageview;
	public TextView msg;
	public Button button_one;
	public Button button_two;
	/**
	 * 0 means no position has been captured yet. If the resting Y really is 0, it is read again on
	 * each call.
	 */
	public float shownY = 0;

	public PairUnSucess(Context context) {
		super(context);
		init();
	}

	public PairUnSucess(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_pairunsucess,
				this);

		msg = (TextView) findViewById(R.id.msg);
		button_one = (Button) findViewById(R.id.button_one);
		button_two = (Button) findViewById(R.id.button_two);
		imageview = (MImageView) findViewById(R.id.imageview);
	}

	public void set(int error, String msgstr) {
		// Error 0 shows the message, makes button_two visible and makes button_one finish the
		// Activity. Any other code hides button_one and relabels button_two. Neither branch sets a
		// listener on button_two.
		if (error == 0) {
			msg.setText(msgstr);
			button_two.setVisibility(View.VISIBLE);
			button_one.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) getContext()).finish();
				}
			});

		} else {
			msg.setText(msgstr);
			// button_one stays GONE after this. No method here sets it visible again.
			button_one.setVisibility(View.GONE);
			button_two.setText("重新匹配");
		}
	}

	/**
	 * 拨打电话界面
	 */
	public void setCall(String str) {
		// Both buttons get fixed labels, and both finish the hosting Activity when clicked.
		msg.setText(str);
		button_one.setText("取消");
		button_two.setText("留言");
		button_two.setVisibility(View.VISIBLE);
		button_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((Activity) getContext()).finish();

			}
		});
		button_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();

			}
		});

	}

	public void show() {
		if (shownY == 0)
			shownY = ViewHelper.getY(this);
		setVisibility(View.VISIBLE);
		// The panel starts one height below its resting Y and animates back with alpha 1. Clearing
		// the listener stops hide's end action from running after this slide.
		ViewHelper.setY(this, shownY + getHeight());
		ViewPropertyAnimator.animate(this).y(shownY).alpha(1.0f).setDuration(500)
				.setListener(null);
	}

	/**
	 * Only the visibility changes. The Y position and alpha stay as they are.
	 */
	public void showNoAmin() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (shownY == 0)
			shownY = ViewHelper.getY(this);
		setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(this).y(shownY + getHeight()).alpha(0f)
				.setDuration(500)
				.setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								// Y is restored before the panel is made invisible, so the next
								// show starts from the resting position.
								ViewHelper.setY(PairUnSucess.this, shownY);
								setVisibility(View.INVISIBLE);

							}
						});

	}
}
