/*
 * Second page of a two-step listing form, collecting campus address, listing type, QQ number and
 * mobile number. Address and type are picked on separate screens opened by tapping their rows, and
 * the choices come back as framework messages to disposeMsg, which stores the title as text and
 * the id as tag. checkEditOk validates every field and copies the valid ones into the MAddMarket
 * builder it shares with MarketAddFragment, which calls it with a toast before submitting.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.floatlabel.FloatLabel;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint's ValidFragment check is suppressed because the only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class MarketAddBFragment extends MFragment {

	private TextView address;
	private TextView type;
	private LinearLayout addressadd;
	private LinearLayout typeadd;
	/**
	 * Builder owned by MarketAddFragment and shared with step A, so values written here are part
	 * of the submitted request.
	 */
	private MAppMarket.MAddMarket.Builder market;
	private MarketAddFragment contentView;
	private FloatLabel qqnum, phone;
	public MarketAddBFragment(MAppMarket.MAddMarket.Builder addMarket, MarketAddFragment mContentView) {
		market = addMarket;
		this.contentView = mContentView;
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		this.setContentView(R.layout.frg_market_addb);
		// This id is the target name MarketAddressFragment passes to Frame.HANDLES.sentAll, which
		// is how its picks reach disposeMsg here.
		this.setId("MarketAddBFragment");
		typeadd = (LinearLayout) this.findViewById(R.id.typeadd);
		addressadd = (LinearLayout) this.findViewById(R.id.addressadd);
		this.address = (TextView) this.findViewById(R.id.address);
		this.type = (TextView) this.findViewById(R.id.type);
		this.phone = (FloatLabel) this.findViewById(R.id.phone);
		this.qqnum = (FloatLabel) this.findViewById(R.id.qqnum);
		phone.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		qqnum.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Both fields share one watcher, so each keystroke reruns validation without a toast and
		// also refreshes whatever valid values the builder holds.
		qqnum.getEditText().addTextChangedListener(mtextWatcher);
		phone.getEditText().addTextChangedListener(mtextWatcher);
		typeadd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				F.startActivity(getContext(), MarketTypeFragment.class,
						0, null);
			}
		});
		addressadd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				F.startActivity(getContext(),
						MarketAddressFragment.class, 0, null);
			}
		});
	}

	private TextWatcher mtextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkEditOk(false);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Every check runs without stopping, so message ends as the text of the last failing check,
	 * and fields that pass are written into the builder even when others fail. Example: empty
	 * address and bad phone return false, and only the phone message is toasted.
	 */
	public boolean checkEditOk(Boolean showToast) {
		boolean ischeck = true;
		String message = "";
		if (TextUtils.isEmpty(this.address.getText().toString())) {
			ischeck = false;
			message = "必须填写地址";
		} else {
			// The tag holds the id stored by disposeMsg; the visible title is not what gets sent.
			market.setAddress(this.address.getTag().toString());
		}

		if (TextUtils.isEmpty(this.type.getText().toString())) {
			ischeck = false;
			message = "必须填写类型";
		} else {
			market.setType(this.type.getTag().toString());
		}
		// QQ must be non-empty and at most 12 characters: 12 passes, 13 fails.
		if (TextUtils.isEmpty(this.qqnum.getEditText().getText().toString())
				|| this.qqnum.getEditText().getText().length() > 12) {
			ischeck = false;
			message = "必须填写qq号";
		} else {
			market.setQq(this.qqnum.getEditText().getText().toString());
		}
		// Phone must be non-empty and pass isMobile, otherwise it is not written and the check
		// fails.
		if (!TextUtils.isEmpty(this.phone.getEditText().getText().toString())
				&& isMobile(this.phone.getEditText().getText().toString())) {
			market.setPhone(this.phone.getEditText().getText().toString());
		} else {
			ischeck = false;
			message = "必须输入正确的手机号";
		}
		if (showToast && !ischeck) {
			Helper.toast(message, getContext());
		}
		return ischeck;
	}

	/**
	 * The pattern needs exactly 11 characters: a leading 1, one character from the bracket class,
	 * then nine digits. "13812345678" matches; "12812345678" fails on the second character; a
	 * 10-digit string fails on length.
	 */
	public static boolean isMobile(String mobiles) {
		Pattern p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Blanks the action bar and hides the create and commons views of the inflated header.
	 */
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("");
		actionBar.setSubtitle("");
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		final View view = LayoutInflater.from(context).inflate(
				R.layout.item_treehole_actionbar, null);
		actionBar.setCustomView(view, layout);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView commons = (TextView) view.findViewById(R.id.commons);
		title.setText("");
		view.findViewById(R.id.create).setVisibility(View.INVISIBLE);
		commons.setVisibility(View.INVISIBLE);
	}

	@Override
	public void disposeMsg(int what, Object obj) {
		// Code 11 fills the type row and 12 the address row; the payload must be an MMarketType,
		// and any other code is ignored.
		if (what == 11) {
			MAppMarket.MMarketType mtype = (MAppMarket.MMarketType) obj;
			type.setText(mtype.getTitle());
			type.setTag(mtype.getId());
		}
		if (what == 12) {
			MAppMarket.MMarketType mtype = (MAppMarket.MMarketType) obj;
			address.setText(mtype.getTitle());
			address.setTag(mtype.getId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page start here is paired with the page end in onPause.
		MobclickAgent.onPageStart("跳蚤市场");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跳蚤市场");
		MobclickAgent.onPause(getActivity());
	}

}
