/*
 * Renders one chat message either as emoji-expanded text or as an image scaled to its stated size,
 * with the sender's head image and a progress view while the message is pending. The constructors
 * call init, which subclasses override to inflate their own layout. set then binds a message, its
 * conversation and the adapter whose list feeds the photo viewer when an image is tapped.
 * animationIn plays the entry animation.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.expression.text.Expression;
import com.mdx.framework.dialog.PhotoShow;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.TalkAdapter;
import com.mdx.mobileuniversity.data.Icons;
import com.mobile.api.proto.MAppChat.MChat;
import com.mobile.api.proto.MAppChat.MChats;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 消息的view
 */
public class TalkItem extends FrameLayout {

	protected TextView mTextView;
	protected MImageView mImageView;
	protected MImageView mHeadImg;
	protected MChats.Builder chats;
	protected TalkAdapter mTalkAdapter;
	protected MChat.Builder chat;
	protected View processbar;

	public TalkItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TalkItem(Context context) {
		super(context);
		init();
	}

	protected View talkContent;

	/**
	 * Runs from the constructors before any subclass field initializers. Overrides should only
	 * inflate, look up views and assign fields that have no initializers.
	 */
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_talk, this);
		mImageView = (MImageView) findViewById(R.id.imageview);
		mHeadImg = (MImageView) findViewById(R.id.headimg);
		mTextView = (TextView) findViewById(R.id.textView);
		talkContent = findViewById(R.id.talkContent);
		processbar = findViewById(R.id.progress);
	}

	public void set(MChat.Builder im, MChats.Builder chats, TalkAdapter talkAdapter) {
		chat = im;
		this.chats = chats;
		mTalkAdapter = talkAdapter;
		// Messages from the current user show that user's head image in a circle. Others get a
		// background resource looked up in Icons.map, keyed by the conversation's head image value
		// turned into a string.
		if (F.UserId.equals(im.getUserid())) {
			mHeadImg.setCircle(true);
			mHeadImg.setObj(F.USER.getHeadImg());
		} else {
			mHeadImg.setBackgroundResource(Icons.map.get(chats.getHeadImg()+""));
		}
		// A time of "loading" marks a message still being sent; any other value hides the progress
		// view.
		if ("loading".equals(im.getTime())) {
			processbar.setVisibility(View.VISIBLE);
		} else {
			processbar.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(im.getImg().trim())) {
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			// size is "widthxheight"; keep the image's aspect ratio
			if(im.getSize().length()>0&&im.getSize().indexOf("x")>0){
				String[] wh=im.getSize().split("x");
				// Example: size "400x300" with a layout width of 200 gives height 200/400*300 =
				// 150. The values are doubles so the ratio is not truncated, and the result relies
				// on the layout width being a fixed pixel value. indexOf > 0 requires at least one
				// character before the x.
				double w=Integer.valueOf(wh[0]);
				double h=Integer.valueOf(wh[1]);
				ViewGroup.LayoutParams layout=mImageView.getLayoutParams();
				layout.height=(int)(layout.width/w*h);
				mImageView.setLayoutParams(layout);
			}else{
				// Without a usable size the image is shown square.
				ViewGroup.LayoutParams layout=mImageView.getLayoutParams();
				layout.height=layout.width;
				mImageView.setLayoutParams(layout);
			}
			mImageView.setObj(im.getImg());
		} else {
			mTextView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			mTextView.setText(Expression.getEmoji(im.getContent()));
		}
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every non-blank image in the adapter's list is joined with a trailing comma, as
				// "a.jpg,b.jpg,", and the tapped message's image is passed to PhotoShow
				// separately.
				StringBuffer sb=new StringBuffer();
				for(MChat.Builder mc:mTalkAdapter.getList()){
					if(!TextUtils.isEmpty(mc.getImg().trim())){
						sb.append(mc.getImg());
						sb.append(",");
					}
				}
				PhotoShow ps = new PhotoShow(getContext(), sb.toString(),chat.getImg());
				ps.show();
			}
		});
	}

	public void animationIn() {
		// The whole row fades from 0.2 to full opacity over 250 ms while the content view runs
		// talk_right_in.
		ViewHelper.setAlpha(this, 0.2f);
		ViewPropertyAnimator.animate(this).alpha(1).setDuration(250);
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.talk_right_in);
		talkContent.startAnimation(animation);
	}
}
