/*
 * Right-hand version of the home menu tile. It keeps all of IndexMenuLeft's set, touch and click
 * behaviour and changes only the layout it inflates and the slide-in animation.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.R;

public class IndexMenuRight extends IndexMenuLeft {

    public IndexMenuRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexMenuRight(Context context) {
        super(context);
    }

    /**
     * Runs from the parent constructors. It must bind the same three views the parent uses,
     * because set and onTouchEvent read them.
     */
    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_menu_right, this);
        mImageView = (MImageView) findViewById(R.id.imageview);
        mTextView = (TextView) findViewById(R.id.textview);
        mLinearLayout = (LinearLayout) findViewById(R.id.anminlayout);
    }

    /**
     * Plays right_in on the inner layout where the parent plays left_in.
     */
    @Override
    public void animationIn() {
        Animation animation = AnimationUtils
                .loadAnimation(getContext(), R.anim.right_in);
        mLinearLayout.startAnimation(animation);
    }
}
