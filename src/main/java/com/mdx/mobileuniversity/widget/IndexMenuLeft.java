/*
 * Home menu tile with an image, a name and a badge. set fills it from an MMdoule builder, and
 * tapping opens the screen that matches the module's desc. The image switches between two keys
 * during a touch, and animationIn slides the inner layout in. The constructors call init, which is
 * overridable, so a subclass can supply its own layout and animation.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.DepartmentFragment;
import com.mdx.mobileuniversity.fragment.FeedbackFragment;
import com.mdx.mobileuniversity.fragment.HandlingProcessFragment;
import com.mdx.mobileuniversity.fragment.LibraryFragment;
import com.mdx.mobileuniversity.fragment.MarketIndexFragment;
import com.mdx.mobileuniversity.fragment.ScheduleFragment;
import com.mdx.mobileuniversity.fragment.SchoolBusFragment;
import com.mdx.mobileuniversity.fragment.SchoolECardFragment;
import com.mdx.mobileuniversity.fragment.SearchGPAFragment;
import com.mdx.mobileuniversity.fragment.SignInInfofragment;
import com.mdx.mobileuniversity.fragment.TenNewsFragment;
import com.mdx.mobileuniversity.fragment.TreeHolesFragment;
import com.mdx.mobileuniversity.fragment.WNewsFragment;
import com.mobile.api.proto.MAppIndex;
import com.mobile.api.proto.MAppNews;

import java.util.HashMap;

public class IndexMenuLeft extends FrameLayout {

    /**
     * The module last passed to set. The click listener reads it when the tile is tapped, not when
     * set ran.
     */
    protected MAppIndex.MMdoule.Builder indexMenu;
    protected MImageView mImageView;
    protected TextView mTextView;
    protected LinearLayout mLinearLayout;
    /**
     * Image keys for the pressed and released states, filled by set. Until set runs, both are
     * null.
     */
    protected String imagen;
    protected String imagep;

    public IndexMenuLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexMenuLeft(Context context) {
        super(context);
        init();
    }

    /**
     * img holds comma-separated image keys: the first is shown and used on touch down, the second
     * is used on release. "a,b" gives imagen a and imagep b; "a" gives a to both.
     */
    public void set(final MAppIndex.MMdoule.Builder im) {
        indexMenu = im;
        mImageView.setCircle(true);
        mImageView.setObj(null);

        String[] images = im.getImg().split(",");
        if (images.length > 0) {
            mImageView.setObj(images[0]);
            imagen = imagep = images[0];
        }
        if (images.length > 1) {
            imagep = images[1];
        }

        mTextView.setText(im.getName());

        // The badge shows only for the "树洞" module, and only when F.unread reports module2 above
        // zero. If F.unread is null, the badge keeps its current visibility.
        if (F.unread != null) {
            if (F.unread.getModule2() > 0 && indexMenu.getDesc().equals("树洞")) {
                findViewById(R.id.badgetdy).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.badgetdy).setVisibility(INVISIBLE);
            }
        }

        if (im.getDesc() != null) {
            // Each call to set installs a new listener, which replaces the previous one.
            mLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping hides the badge before anything opens.
                    findViewById(R.id.badgetdy).setVisibility(INVISIBLE);
                    // desc chooses the target. The screen names are compared in order and the
                    // first match wins. The third argument to F.startActivity is 2 for some
                    // screens and 0 for the others, as written.
                    if (indexMenu.getDesc().equals("树洞")) {
                        F.startActivity(getContext(), TreeHolesFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("课程表")) {
                        F.startActivity(getContext(), ScheduleFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("成绩绩点")) {
                        F.startActivity(getContext(), SearchGPAFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("打卡")) {
                        F.startActivity(getContext(), SignInInfofragment.class, 2, null);
                    } else if (indexMenu.getDesc().equals("图书馆")) {
                        F.startActivity(getContext(), LibraryFragment.class, 2, null);
                    } else if (indexMenu.getDesc().equals("百合十大")) {
                        F.startActivity(getContext(), TenNewsFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("跳蚤市场")) {
                        F.startActivity(getContext(), MarketIndexFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("部门电话")) {
                        F.startActivity(getContext(), DepartmentFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("校车")) {
                        F.startActivity(getContext(), SchoolBusFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("流程")) {
                        F.startActivity(getContext(), HandlingProcessFragment.class, 0, null);
                    } else if (indexMenu.getDesc().equals("一卡通")) {
                        F.startActivity(getContext(), SchoolECardFragment.class, 2, null);
                    } else if (indexMenu.getDesc().equals("用户反馈")) {
                        F.startActivity(getContext(), FeedbackFragment.class, 0, null);
                    } else if (indexMenu.hasDesc() && !indexMenu.getName().equals("彩蛋")) {
                        // The news item carries only the url. Its title, author, image and id are
                        // set empty.
                        MAppNews.MNews.Builder mdata = MAppNews.MNews.newBuilder();
                        mdata.setTitle("");
                        mdata.setUrl(indexMenu.getDesc());
                        mdata.setAuthor("");
                        mdata.setImg("");
                        mdata.setId("");
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("news", mdata.build());
                        F.startActivity(getContext(), WNewsFragment.class, 0, map);
                    }


                }
            });
        }


    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_menu_left, this);
        mImageView = (MImageView) findViewById(R.id.imageview);
        mTextView = (TextView) findViewById(R.id.textview);
        mLinearLayout = (LinearLayout) findViewById(R.id.anminlayout);
    }

    /**
     * ACTION_DOWN shows imagen, and UP or CANCEL shows imagep. With "a,b", the tile shows a while
     * pressed and b after release. Other actions leave the image as it is, and every event still
     * goes on to the frame's normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mImageView.setObj(imagen);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            mImageView.setObj(imagep);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Animates only the inner layout, so the frame itself does not move.
     */
    public void animationIn() {
        Animation animation = AnimationUtils
                .loadAnimation(getContext(), R.anim.left_in);
        mLinearLayout.startAnimation(animation);
    }
}
