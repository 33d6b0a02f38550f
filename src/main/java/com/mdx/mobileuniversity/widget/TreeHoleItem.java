/*
 * Renders one tree-hole topic row in two forms: set with an MTopic builder fills the full card
 * (tag, text, image, praise toggle, comment count, private-message and more buttons), while set
 * with an MTopicMini builder turns the row into a compact form showing the unread comment count.
 * Praise and private-message taps send requests through ApisFactory, naming this view and a method
 * as receiver, and chartPraise and chartReq take the replies and re-enable their buttons.
 * hasCommons, if used, must run before set, and setClick opens TreeHoleFragment for whichever
 * builder was bound.
 */
package com.mdx.mobileuniversity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mdx.expression.text.Expression;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitleTransparentAct;
import com.mdx.mobileuniversity.adapter.TreeHoleMAdapter;
import com.mdx.mobileuniversity.dialog.TreeHoleMoreDialog;
import com.mdx.mobileuniversity.fragment.TalkFragment;
import com.mdx.mobileuniversity.fragment.TreeHoleFragment;
import com.mdx.mobileuniversity.pop.AnimationToast;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppChat;
import com.mobile.api.proto.MAppTreeHole;

import java.util.HashMap;

public class TreeHoleItem extends TalkItem {

	private TextView mtag;
	private TextView mdetail;
	private MImageView mimage;
	private CheckBox bsaygood;
	private Button bcomments;
	private ImageButton bsecretMail;
	private ImageButton bmore;
	/**
	 * The MTopic set fills data and the MTopicMini set fills datam; setClick uses data whenever it
	 * is non-null.
	 */
	private MAppTreeHole.MTopic.Builder data;
	private com.mobile.api.proto.MAppTreeHole.MTopicMini.Builder datam;
	private MAdapter<?> mAdapter;
	private MImageView topimage;
	private View devidview;
	private View allcommons;
	private View devidviewend;
	private View layout;
	private TextView newCommons;
	/**
	 * Not created here; cancleToast cancels it only if another class has assigned it.
	 */
	public AnimationToast animationToast;

	public TreeHoleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TreeHoleItem(Context context) {
		super(context);
	}

	@Override
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_treehole_cell,
				this);
		mtag = (TextView) findViewById(R.id.tag);
		mdetail = (TextView) findViewById(R.id.detail);
		mimage = (MImageView) findViewById(R.id.image);
		topimage = (MImageView) findViewById(R.id.topimage);
		bsaygood = (CheckBox) findViewById(R.id.saygood);
		bcomments = (Button) findViewById(R.id.comments);
		bsecretMail = (ImageButton) findViewById(R.id.secretMail);
		bmore = (ImageButton) findViewById(R.id.more);
		devidview = findViewById(R.id.dvidview);
		allcommons = findViewById(R.id.allCommons);
		devidviewend = findViewById(R.id.dvidviewend);
		layout = findViewById(R.id.layout);
		newCommons = (TextView) findViewById(R.id.newCommons);
	}

	/**
	 * Reveals the comment section and points mimage at topimage, so a later set shows the picture
	 * in the top image view; the view mimage pointed to before keeps whatever visibility the
	 * layout gives it.
	 */
	public void hasCommons(){
		devidview.setVisibility(View.VISIBLE);
		allcommons.setVisibility(View.VISIBLE);
		devidviewend.setVisibility(View.VISIBLE);
		mtag.setVisibility(View.GONE);
		mimage = topimage;
	}
	
	@SuppressWarnings("deprecation")
	public void set(final MAppTreeHole.MTopic.Builder data, boolean candel, MAdapter<?> adapter) {
		this.data = data;
		this.mAdapter = adapter;
		if (data.hasTag() && !TextUtils.isEmpty(data.getTag())) {
			mtag.setVisibility(View.VISIBLE);
			mtag.setText("#" + Expression.getEmoji(Helper.UnicodeToString(data.getTag())));
		} else {
			mtag.setVisibility(View.GONE);
		}
		// Counts above 99 are capped: 150 shows "99+", 99 shows "99".
		if (data.getCommentCnt() > 99) {
			bcomments.setText("99+");
		} else {
			bcomments.setText(data.getCommentCnt() + "");
		}
		mdetail.setText(Expression.getEmoji(Helper.UnicodeToString(data.getContent())));

		// The listener is cleared before setChecked so that binding a reused row to a new topic
		// doesn't fire a praise request.
		bsaygood.setOnCheckedChangeListener(null);
		bsaygood.setChecked(this.data.getHasPraise() == 1 ? true : false);
		bsaygood.setText(data.getPraiseCnt() + "");

		if (data.hasImg() && !TextUtils.isEmpty(data.getImg())) {
			mimage.setVisibility(View.VISIBLE);
			mimage.setObj(data.getImg());
		} else {
			mimage.setVisibility(View.GONE);
		}

		// The count button only displays the number, so a tap on it isn't taken by the button.
		bcomments.setClickable(false);
		bsecretMail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Own topics can't be messaged; otherwise the button stays disabled until chartReq
				// gets the reply, which blocks repeated requests.
				if (TreeHoleItem.this.data.getAuthor().equals(
						F.UserId)) {
					Helper.toast("不能私信自己", getContext());
				}else {
					bsecretMail.setEnabled(false);
					ApisFactory
							.getApiMChatReq()
							.load(getContext(), TreeHoleItem.this, "chartReq",
									TreeHoleItem.this.data.getAuthor(),TreeHoleItem.this.data.getId());
				}
			}
		});

		bsaygood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Set back to the praise state after a refused request: nothing to send.
				if (isChecked == (TreeHoleItem.this.data.getHasPraise() == 1))
					return;
				// Stays disabled until chartPraise runs; 1.0 asks to add a praise, 2.0 to withdraw
				// it.
				bsaygood.setEnabled(false);
				ApisFactory
						.getApiMPraise()
						.load(getContext(), TreeHoleItem.this, "chartPraise",
								TreeHoleItem.this.data.getId(),
								isChecked ? 1.0 : 2.0);
				if (getContext() instanceof Activity) {
				}
			}
		});

		bmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the data argument captured at this bind, not the field.
				TreeHoleMoreDialog dialog = new TreeHoleMoreDialog(getContext(),data);
				dialog.show();
			}
		});
	}

	// Called by name as the response of the praise request.
	public void chartPraise(Son son) {
		bsaygood.setEnabled(true);
		// On success the shown count is parsed and moved by one, e.g. "5" becomes "6"; a type
		// parameter equal to "1" counts as a praise, any other value as a withdrawal.
		if (son.getError() == 0) {
			if ("1".equals(son.getParam("type"))) {
				this.data.setHasPraise(1);
				bsaygood.setText((Integer.valueOf(bsaygood.getText().toString()) + 1) + "");
			} else {
				this.data.setHasPraise(0);
				bsaygood.setText((Integer.valueOf(bsaygood.getText().toString()) - 1) + "");
			}
		} else {
			// On failure the box is set back to the stored state; the listener's guard then sees
			// matching states and sends nothing.
			bsaygood.setChecked(this.data.getHasPraise() == 1);
		}
	}
	
	public void cancleToast(){
		if (animationToast != null) {
			animationToast.cancel();
		}
	}

	// Called by name as the response of the chat request.
	public void chartReq(Son son) {
		bsecretMail.setEnabled(true);
		// On error only the button is re-enabled; on success the reply's target user, topic id and
		// head image open TalkFragment inside TitleTransparentAct with type 0.
		if (son.getError() == 0) {
			MAppChat.MView.Builder mv = (MAppChat.MView.Builder) son.getBuild();
			Intent intent = new Intent(getContext(), TitleTransparentAct.class);
			intent.putExtra("className", TalkFragment.class.getName());
			intent.putExtra("userid", mv.getTargetid());
			intent.putExtra("topicId", mv.getTopicid());
			intent.putExtra("userimg", mv.getHeadImg());
			intent.putExtra("type", 0);
			getContext().startActivity(intent);
		}
	}

	public void setClick(){
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				if (data != null) {
					params.put("id", data.getId());
				}else {
					// For a compact row the unread count is cleared locally and the label restyled
					// as in the zero case of the MTopicMini set, before the topic opens.
					params.put("id", datam.getId());
					datam.setUnreadCnt(0);
					newCommons.setText("0条评论未读");
					newCommons.setTextColor(0xffd8d8d8);
				}
				// TreeHoleFragment gets the topic id through the params map under "id".
				F.startActivity(v.getContext(),
						TreeHoleFragment.class, 0, params);
			}
		});
	}
	
	public void set(com.mobile.api.proto.MAppTreeHole.MTopicMini.Builder data,
			boolean isself, TreeHoleMAdapter adapter) {
		this.datam = data;
		this.mAdapter = adapter;
		if (data.hasTag() && !TextUtils.isEmpty(data.getTag())) {
			mtag.setVisibility(View.VISIBLE);
			// Unlike the full form, the tag here has no leading "#".
			mtag.setText(Expression.getEmoji(Helper.UnicodeToString(data.getTag())));
		} else {
			mtag.setVisibility(View.GONE);
		}
		mdetail.setText(Expression.getEmoji(Helper.UnicodeToString(data.getContent())));
		// Switches the row to the compact form: layout and the two line views are hidden, the
		// unread label and margin are shown.
		layout.setVisibility(View.GONE);
		newCommons.setVisibility(View.VISIBLE);
		// Zero unread uses the same colour that setClick restores; any other count uses the second
		// colour.
		if (data.getUnreadCnt() == 0) {
			newCommons.setTextColor(0xffd8d8d8);
		}else {
			newCommons.setTextColor(0xffee0000);
		}
		newCommons.setText(data.getUnreadCnt() + "条评论未读");
		findViewById(R.id.line1).setVisibility(View.GONE);
		findViewById(R.id.line2).setVisibility(View.GONE);
		findViewById(R.id.margin).setVisibility(View.VISIBLE);
	}

}
