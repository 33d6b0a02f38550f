/*
 * Renders one chat entry in a swipeable list and carries its actions. An adapter calls set for
 * each position. set stores the builder and adapter that the click handlers and the reply callback
 * read later, so set must run before any tap. Tapping the sliding part opens the chat screen. The
 * delete and block buttons send requests whose replies come back to delChart, which drops the chat
 * from the adapter, fading the row first when it still shows that chat.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.expression.text.Expression;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MImageView;
import com.mdx.framework.widget.SwipMoreView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitleTransparentAct;
import com.mdx.mobileuniversity.data.Icons;
import com.mdx.mobileuniversity.fragment.TalkFragment;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppChat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PumpkinList extends SwipMoreView {
	public TextView topTextView;
	public Button delete;
	public Button black;
	public TextView name;
	public TextView time;
	public MImageView imageview;

	public MImageView cutimg;
	public TextView cutimgText;
	/**
	 * This is the chat the row shows now. It is replaced on every set, and the handlers read it at
	 * click time, not when the listener was made.
	 */
	public MAppChat.MChatIndex.Builder builder;
	public MAdapter<MAppChat.MChatIndex.Builder> adapter;
	public View moveView;
	public View moreView;
	public View point;

	public PumpkinList(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_pumpkin_list, this);
		moveView = findViewById(R.id.moveview);
		moreView = findViewById(R.id.more);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		imageview = (MImageView) findViewById(R.id.imageview);
		topTextView = (TextView) findViewById(R.id.topview);
		cutimgText = (TextView) findViewById(R.id.cutimgText);
		black = (Button) findViewById(R.id.black);
		delete = (Button) findViewById(R.id.delete);
		point = findViewById(R.id.point);
		point.setVisibility(View.GONE);
		cutimg = (MImageView) findViewById(R.id.cutimg);
		
		moveView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the unread flag on the list's own builder, so the dot stays hidden when
				// this row is rebound later.
				builder.setHasNew(0);
				point.setVisibility(View.GONE);
				
				Class<?> useAction = (TitleTransparentAct.class);
				Intent theIntent = new Intent(getContext(), useAction);
				// className names TalkFragment for the host screen, and the other extras identify
				// the chat partner, topic and avatar.
				theIntent.putExtra("className", TalkFragment.class.getName());
				theIntent.putExtra("userid", builder.getTargetid());
				theIntent.putExtra("topicId", builder.getTopicid());
				theIntent.putExtra("userimg", builder.getHeadImg());
				theIntent.putExtra("type", 0);
				getContext().startActivity(theIntent);
				// When a push had flagged this user, the flag is cleared and the whole list is
				// redrawn so rows rebind with the cleared state.
				if(F.getPushedUserid(getContext(), builder.getTargetid())){
					F.setPushedUserid(getContext(), builder.getTargetid(), false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * The row may be recycled, so every view state is set on both branches here. position 0 is the
	 * top row, which gets a fixed icon and the header text.
	 */
	public void set(MAppChat.MChatIndex.Builder build ,MAdapter<MAppChat.MChatIndex.Builder> tadapter,int position){
		reset();
		adapter=tadapter;
		builder=build;
		if(builder.getHasNew()==1){
			point.setVisibility(View.VISIBLE);
		}else{
			point.setVisibility(View.GONE);
		}
		
		// A row that faded out in delChart is left at alpha 0, so a recycled row must be made
		// opaque again.
		ViewHelper.setAlpha(PumpkinList.this, 1f);
		name.setText(Expression.getEmoji(builder.getMsg()));
		time.setText(builder.getTime());
		// headImg is a number, and its string form is the key Icons.map uses to find the drawable
		// resource.
		imageview.setBackgroundResource(Icons.map.get(builder.getHeadImg()+""));
		// The old image and text are cleared before choosing. A topic without an image shows its
		// text and hides the thumbnail; otherwise the thumbnail loads the topic image.
		cutimg.setObj(null);
		cutimgText.setText("");
		if (TextUtils.isEmpty(builder
				.getTopicImg())) {
			cutimgText.setText(builder
					.getTopicContent());
			cutimg.setVisibility(View.INVISIBLE);
		} else {
			cutimgText.setText("");
			cutimg.setVisibility(View.VISIBLE);
			cutimg.setObj(builder
					.getTopicImg());
		}
		if (position == 0) {
			imageview.setBackgroundResource(R.drawable.icon_xiongmao);
			cutimgText.setVisibility(View.GONE);
			topTextView.setVisibility(View.VISIBLE);
		} else {
			cutimgText.setVisibility(View.VISIBLE);
			topTextView.setVisibility(View.GONE);
		}
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The row itself is the target and "delChart" the reply method. The chat id sent
				// here is what delChart compares against as param id.
				ApisFactory.getApiMChatDel().load(getContext(), PumpkinList.this, "delChart", builder.getId());
			}
		});
		
		black.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Blocking uses a different API but the same callback, so a blocked chat is also
				// removed from the list.
				ApisFactory.getApiMChatBlack().load(getContext(), PumpkinList.this, "delChart", builder.getId());
			}
		});
	}

	/**
	 * Callback named by the string passed to load(). A nonzero error leaves the row as it is. The
	 * chat removed from the list is the one the reply names, also when this row was rebound to
	 * another chat since the tap; only a row still showing it fades.
	 */
	public void delChart(Son son){
		// Example: tap delete on chat 7, then scroll so this row shows chat 9. The reply id 7
		// differs from 9, so the loop removes chat 7 without animating this row.
		if (son.getError() == 0 && !builder.getId().equals(son.getParam("id"))) {
			for (int i = 0; i < adapter.getCount(); i++)
				if (adapter.get(i).getId().equals(son.getParam("id")))
					adapter.remove(adapter.get(i));
		} else if (son.getError() == 0) {
			// gone pins the chat being faded, so the removal hits it even if set rebinds the row
			// during the 250 ms fade.
			final MAppChat.MChatIndex.Builder gone = builder;
			ViewPropertyAnimator.animate(PumpkinList.this).alpha(0)
					.setDuration(250)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							adapter.remove(gone);
						}
					});
		}
	}
	@Override
	public boolean swipLeftAble() {
		return true;
	}

	@Override
	public boolean swipRightAble() {
		return false;
	}

	@Override
	public View swipView() {
		return moveView;
	}

	@Override
	public View moreView() {
		return moreView;
	}

}
