/*
 * A match-success panel showing a round head image, a school, a level and a flower count. show
 * slides it up into place from one panel height below its current Y while fading it in. hide
 * slides it down while fading it out, then puts its Y back and makes it invisible. Both read the
 * resting Y when they are called.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.data.Icons;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PairSucess extends FrameLayout {

	public MImageView headview;
	public TextView school;
	public TextView flows;
	public TextView level;

	public PairSucess(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PairSucess(Context context) {
		super(context);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_pairsucess,
				this);

		headview = (MImageView) findViewById(R.id.headimg);
		headview.setCircle(true);
		school = (TextView) findViewById(R.id.school);
		level = (TextView) findViewById(R.id.level);
		flows = (TextView) findViewById(R.id.flows);
	}

	public void set(int headimg, String school, String level, int flows) {
		// The integer head id is turned into a string key for Icons.map, and the value found is
		// used as a drawable resource id.
		headview.setBackgroundResource(Icons.map.get(headimg + ""));
		this.school.setText(school);
		this.level.setText(level);
		this.flows.setText("鲜花数:" + flows);
	}

	public void show() {
		// The current Y is taken as the resting position, so show should be called while the panel
		// is in place.
		final float shownY = ViewHelper.getY(this);
		setVisibility(View.VISIBLE);
		// The panel is moved one height down and then animated back. The alpha goes to 1 to undo a
		// previous hide, which leaves it at 0.
		ViewHelper.setY(this, shownY + getHeight());
		// Clearing the listener stops a listener left by hide from making the panel invisible when
		// this slide ends.
		ViewPropertyAnimator.animate(this).y(shownY).alpha(1.0f).setDuration(500)
				.setListener(null);
	}

	public void hide() {
		final float shownY = ViewHelper.getY(this);
		// The panel is made visible first, so the slide-out can be seen even when hide is called
		// while it is not showing.
		setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(this).y(shownY + getHeight()).alpha(0f)
				.setDuration(500)
				.setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								// Y is reset to the resting position after the panel slides out,
								// so the next show reads the right position.
								setVisibility(View.INVISIBLE);
								ViewHelper.setY(PairSucess.this, shownY);
							}
						});

	}
}
