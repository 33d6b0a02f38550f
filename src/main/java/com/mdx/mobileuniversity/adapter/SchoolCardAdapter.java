/*
 * Fills list rows with card records: each row shows four text fields of an MSystem.MCard.Builder,
 * inflating item_schoolcard only for new rows and reusing its looked-up views through a ViewHolder
 * kept in the row's tag.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.R;
import com.mobile.api.proto.MSystem;

import java.util.List;

public class SchoolCardAdapter extends MAdapter<MSystem.MCard.Builder> {

	public SchoolCardAdapter(Context context, List<MSystem.MCard.Builder> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// No recycled row is offered, so the layout is inflated and its four TextViews are found
		// once and cached in the tag; recycled rows skip every findViewById call.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_schoolcard, null);
			vh.addressText = (TextView) convertView.findViewById(R.id.sc_address);
			vh.castText = (TextView) convertView.findViewById(R.id.sc_cast);
			vh.timeText = (TextView) convertView.findViewById(R.id.sc_time);
			vh.moneyText = (TextView) convertView.findViewById(R.id.sc_lelfmoney);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Name, cost, time and total fill the address, cast, time and money views in that order.
		vh.addressText.setText(get(position).getName());
		vh.castText.setText(get(position).getCost());
		vh.timeText.setText(get(position).getTime());
		vh.moneyText.setText(get(position).getTotal());
		return convertView;
	}

	class ViewHolder {
		TextView addressText, castText, timeText, moneyText;
	}
}
