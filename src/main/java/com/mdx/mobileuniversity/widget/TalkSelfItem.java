/*
 * Chat message row that reuses all of TalkItem's binding and image handling but inflates
 * item_talkself and enters with a different animation. Its init fills the same fields TalkItem.set
 * and animationIn rely on, so those work unchanged.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class TalkSelfItem extends TalkItem {
	public TalkSelfItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkSelfItem(Context context) {
		super(context);
	}

	@Override
	public void init() {
		// Each view looked up here is used by TalkItem.set or animationIn, so this layout must
		// provide all five ids.
		LayoutInflater.from(getContext()).inflate(R.layout.item_talkself, this);
		mImageView = (MImageView) findViewById(R.id.imageview);
		mHeadImg = (MImageView) findViewById(R.id.headimg);
		mTextView = (TextView) findViewById(R.id.textView);
		processbar = findViewById(R.id.progress);
		talkContent = findViewById(R.id.talkContent);
	}

	@Override
	public void animationIn() {
		ViewHelper.setAlpha(this, 0.2f);
		ViewPropertyAnimator.animate(this).alpha(1).setDuration(250);
		// The 250 ms row fade is the same as in the base class; only the content animation
		// differs.
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.talk_left_in);
		talkContent.startAnimation(animation);
	}
}
