/*
 * Detail screen for one listing taken from the launching intent. Its comma-separated image string
 * feeds a photo pager, and tapping a photo opens a viewer over all of them. When the listing's
 * user id equals F.UserId the owner controls for delete and mark-sold are shown; otherwise they
 * are hidden and the contact button is offered. Delete and sold requests report back to coltroldel
 * and coltrol, which notify MarketProductFragment and grey the used button.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.adapter.MPagerAdapter;
import com.mdx.framework.dialog.PhotoShow;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MImageView;
import com.mdx.framework.widget.banner.NoCurr;
import com.mdx.framework.widget.viewpagerindicator.IconPagerAdapter;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.MarkLinkDialog;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppMarket;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MarketProductDetailFragment extends MFragment {

	private MAppMarket.MMarket market;
	private TextView name, price, mark, location, yprice,ypricetv;
	private NoCurr pageview;
	private Button link, del, solded;
	private View control;

	@Override
	protected void create(Bundle savedInstanceState) {
		this.setContentView(R.layout.frg_market_detail);
		// The launching intent must carry the listing under "market"; each later step reads it.
		market = (MAppMarket.MMarket) getActivity().getIntent()
				.getSerializableExtra("market");
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		ypricetv = (TextView) findViewById(R.id.ypricetv);
		yprice = (TextView) findViewById(R.id.yprice);
		mark = (TextView) findViewById(R.id.mark);
		location = (TextView) findViewById(R.id.localcation);
		pageview = (NoCurr) findViewById(R.id.pageview);
		ArrayList<String> list = new ArrayList<String>();
		// Each comma-separated part becomes one page: "a,b" gives two, "a,b," also two because
		// String.split drops trailing empty parts, and an empty string gives one empty page.
		for (String imgs : market.getImgs().split(",")) {
			list.add(imgs);
		}
		PhotoAdapter adapter = new PhotoAdapter(getContext(),list);
		pageview.setAdapter(adapter);
		link = (Button) findViewById(R.id.link);
		del = (Button) findViewById(R.id.del);
		solded = (Button) findViewById(R.id.solded);
		control = findViewById(R.id.control);
		// Without an original price, its label is hidden and the value view is left unset.
		if (!TextUtils.isEmpty(market.getPriceOriginal())) {
			yprice.setText(market.getPriceOriginal() + "元");
		}else{
			ypricetv.setVisibility(View.INVISIBLE);
		}
		// Only unsold listings get a contact listener; on a sold one the button does nothing.
		if (market.getIsSold() == 0) {
			link.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MarkLinkDialog linkDialog = new MarkLinkDialog(getContext(), market);
					linkDialog.show();
				}
			});
		}
		name.setText(market.getName());
		price.setText(market.getPrice() + "元");
		mark.setText(market.getDescription());
		location.setText(market.getAddress());
		// For the owner the contact button is removed entirely and the control row is shown
		// instead.
		if (market.getUserid().equals(F.UserId)) {
			link.setVisibility(View.GONE);
			control.setVisibility(View.VISIBLE);
		} else {
			control.setVisibility(View.GONE);
		}
		// Delete is wired whether or not the listing is sold; the reply goes to coltroldel.
		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ApisFactory.getApiMDelMarket().load(getContext(),
						MarketProductDetailFragment.this, "coltroldel",
						market.getId());
			}
		});
		// A sold listing gets only the grey background and no listener, so it cannot be marked
		// sold again.
		if (market.getIsSold() == 0) {
			solded.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ApisFactory.getApiMSoldMarket().load(getContext(),
							MarketProductDetailFragment.this, "coltrol",
							market.getId());
				}
			});
		} else {
			solded.setBackgroundResource(R.drawable.bt_gred);
		}
	}

	/**
	 * On error 0 it sends code 0 with the listing id to MarketProductFragment and greys the delete
	 * button; any other error leaves the screen unchanged.
	 */
	public void coltroldel(Son obj) {
		if (obj.getError() == 0) {
			Frame.HANDLES.sentAll("MarketProductFragment", 0,
					market.getId());
			del.setBackgroundResource(R.drawable.bt_gred);
		}
	}

	/**
	 * Same as coltroldel, but greys the sold button.
	 */
	public void coltrol(Son obj) {
		if (obj.getError() == 0) {
			Frame.HANDLES.sentAll("MarketProductFragment", 0,
					market.getId());
			solded.setBackgroundResource(R.drawable.bt_gred);
		}
	}

	/**
	 * The submit button of the shared header is hidden because this screen has nothing to send.
	 */
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_tiaoz, null);
		actionBar.setCustomView(view, layout);
		view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.submit).setVisibility(View.INVISIBLE);
		TextView tilte = (TextView) view.findViewById(R.id.title);
		tilte.setText("详情");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("跳蚤市场");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跳蚤市场");
		MobclickAgent.onPause(getActivity());
	}

	public class PhotoAdapter extends MPagerAdapter<String> implements IconPagerAdapter{

		public PhotoAdapter(Context context, List<String> list) {
			super(context, list);
		}


		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView) {
			String imgs = this.get(position);
			// The listener is attached once per new view and reads the tag at click time, so a
			// recycled view opens the photo it currently shows.
			if (convertView == null) {
				convertView = new MImageView(getContext());
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The viewer gets the full comma-separated image string together with the
						// tapped path.
						PhotoShow dialog =new PhotoShow(getContext(), market.getImgs(), v.getTag().toString());
						dialog.show();
					}
				});
			}
			MImageView iamge=(MImageView) convertView;
			iamge.setObj(imgs);
			iamge.setTag(imgs);
			return convertView;
		}

	}

}
