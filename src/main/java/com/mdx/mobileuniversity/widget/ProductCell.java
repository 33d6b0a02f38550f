/*
 * A row that shows up to two market products. set fills each slot from the first two builders, and
 * an unused second slot is made INVISIBLE. Each filled slot keeps its built message as its view
 * tag, and the shared onclick listener opens MarketProductDetailFragment with that tag under
 * "market".
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.MarketProductDetailFragment;
import com.mobile.api.proto.MAppMarket;

import java.util.HashMap;

public class ProductCell extends LinearLayout {

	private TextView title;
	private TextView price;
	private TextView status;
	private MImageView imageview;

	private TextView title1;
	private TextView price1;
	private TextView status1;
	private MImageView imageview1;

	private View product1;
	private View product2;

	public ProductCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProductCell(Context context) {
		super(context);
		init();
	}

	void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.item_products, this);

		title = (TextView) findViewById(R.id.title);
		// The price text views are the ones with ids more and more2.
		price = (TextView) findViewById(R.id.more);
		status = (TextView) findViewById(R.id.status);
		imageview = (MImageView) findViewById(R.id.imageview);

		product1 = findViewById(R.id.product1);
		product2 = findViewById(R.id.product2);
		title1 = (TextView) findViewById(R.id.title2);
		price1 = (TextView) findViewById(R.id.more2);
		status1 = (TextView) findViewById(R.id.status2);
		imageview1 = (MImageView) findViewById(R.id.imageview2);

	}

	public void set(MAppMarket.MMarket.Builder[] data) {
		// An empty array leaves the first slot as it was. Elements after the second are ignored.
		if (data.length >= 1) {
			product1.setVisibility(View.VISIBLE);
			title.setText(data[0].getName());
			price.setText(data[0].getPrice() + "元");
			// imgs holds comma-separated values and only the first is shown, so "a.jpg,b.jpg"
			// shows "a.jpg". Setting null when imgs is empty clears an image left by earlier data.
			if (!TextUtils.isEmpty(data[0].getImgs()))
				imageview.setObj(data[0].getImgs().split(",")[0]);
			else
				imageview.setObj(null);
			// Only isSold equal to 1 shows the sold marker. Any other value clears the text so a
			// reused cell does not keep it.
			if (data[0].getIsSold() == 1)
				status.setText("(已售)");
			else
				status.setText("");
			
			// The tag holds the built message that onclick reads when this slot is tapped.
			product1.setTag(data[0].build());
			product1.setOnClickListener(onclick);
		}

		if (data.length >= 2) {
			product2.setVisibility(View.VISIBLE);
			title1.setText(data[1].getName());
			price1.setText(data[1].getPrice() + "元");
			if (!TextUtils.isEmpty(data[1].getImgs()))
				imageview1.setObj(data[1].getImgs().split(",")[0]);
			else
				imageview1.setObj(null);
			if (data[1].getIsSold() == 1)
				status1.setText("(已售)");
			else
				status1.setText("");
			product2.setTag(data[1].build());
			product2.setOnClickListener(onclick);
		} else {
			// INVISIBLE hides the second slot but keeps its space in the layout.
			product2.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * One listener serves both slots. It uses the tapped view's tag, so each slot opens its own
	 * product.
	 */
	public OnClickListener onclick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("market", v.getTag());
			F.startActivity(getContext(),
					MarketProductDetailFragment.class, 0, hashMap);
		}
	};
}
