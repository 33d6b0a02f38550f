/*
 * Runs an endless carousel of six face images around a centre image. After the first layout it
 * measures the views, works out a gap width and places them. All six then slide left by one slot
 * over 1000 ms. When the first view finishes, indx goes up by one, reset puts every view back in
 * its place with each image moved one view to the left, and the slide starts again. isAnim makes
 * this setup happen only once.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.data.ExpFaceLib;
import com.mdx.mobileuniversity.data.ExpFlootLib;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

public class PairAminItem extends FrameLayout {

	private View[] views;
	private View floot;
	private boolean isAnim = false;
	private int indx = 0;
	/**
	 * The drawable id lists are indexed modulo their size, so indx can keep growing without going
	 * out of range.
	 */
	private List<Integer> faces = new ExpFaceLib().getFaceImage();
	private List<Integer> headimg = new ExpFlootLib().getFaceImage();
	private int div = 0;
	private int faceWidth = 0;
	private int flootWidth = 0;

	public PairAminItem(Context context) {
		super(context);
		init();
	}

	public PairAminItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.item_pairanim, null);
		addView(view);

		views = new View[] { view.getChildAt(0), view.getChildAt(1),
				view.getChildAt(2), view.getChildAt(3), view.getChildAt(4),
				view.getChildAt(5) };

		floot = view.getChildAt(6);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout pass measures and starts the loop. Later layouts do not restart
		// it.
		if (!isAnim) {
			faceWidth = views[0].getWidth();
			// The gap is the free width divided by six. For example, width 720, centre image 120
			// and face 100 give (720 - 120 - 400) / 6 = 33.
			div = (int) ((right - left - floot.getWidth() - faceWidth * 4.0) / 6);

			flootWidth = floot.getWidth();
			isAnim = true;
			reset();
			startAnim();
		}
	}

	/**
	 * Places the six faces, with the centre image's width skipped between views[2] and views[3].
	 * With div 33, face 100 and centre 120, the x positions are 33, 166, 299, 452, 585 and 718.
	 */
	public void reset() {
		ViewHelper.setX(views[0], div);
		ViewHelper.setX(views[1], 2 * div + faceWidth);
		ViewHelper.setX(views[2], 3 * div + 2 * faceWidth);
		ViewHelper.setX(views[3], div * 4 + flootWidth + faceWidth * 2);
		ViewHelper.setX(views[4], div * 5 + flootWidth + faceWidth * 3);
		ViewHelper.setX(views[5], div * 6 + flootWidth + faceWidth * 4);

		for (int i = 0; i < views.length; i++) {
			// View i shows faces[(indx + i) % size], so after indx++ each image appears one view
			// further left, which matches the slide. For example, with indx 2 and 5 faces, view 4
			// shows faces[1].
			views[i].setBackgroundResource(faces.get((indx + i) % faces.size()));
		}

		// The centre image advances by one entry each cycle.
		floot.setBackgroundResource(headimg.get(indx % headimg.size()));
	}

	public void startAnim() {
		float v1left = ViewHelper.getX(views[0]);
		float v2left = ViewHelper.getX(views[1]);

		// One slot is the distance between the first two views (div + faceWidth, 133 in the
		// example). Every view moves left by exactly that much.
		float step = v2left - v1left;
		for (final View v : views) {
			float vx = ViewHelper.getX(v);
			// Only the first view's animator gets the end listener, so reset and restart run once
			// per cycle, not six times.
			if (v == views[0]) {
				// when the first view finishes, shift the images and start over
				ViewPropertyAnimator.animate(v).x(vx - step).setDuration(1000)
						.setListener(new AnimatorListenerAdapter() {

									@Override
									public void onAnimationEnd(
											Animator animation) {
										indx++;
										reset();
										startAnim();
									}
								});
			} else {

				ViewPropertyAnimator.animate(v).x(vx - step).setDuration(1000);
			}

		}

	}
}
