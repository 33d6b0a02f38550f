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

public class SignInInfoAdapter extends MAdapter<MSystem.MSignIn.Builder> {

	public SignInInfoAdapter(Context context, List<MSystem.MSignIn.Builder> array) {
		super(context, array);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		MSystem.MSignIn.Builder signin = get(position);

		ViewHolder vh;
		// Layout inflation and view lookup run only when no row is recycled; a recycled row yields
		// the holder stored in its tag here.
		if (convertview == null) {
			convertview = LayoutInflater.from(getContext()).inflate(
					R.layout.item_daka, null);
			vh = new ViewHolder();
			vh.xuhao = (TextView) convertview.findViewById(R.id.daka_xuhao);
			vh.time = (TextView) convertview.findViewById(R.id.daka_time);
			vh.begin = (TextView) convertview.findViewById(R.id.daka_begin);
			vh.end = (TextView) convertview.findViewById(R.id.daka_end);
			convertview.setTag(vh);
		} else {
			vh = (ViewHolder) convertview.getTag();
		}
		// The number comes from list position, not from any field of the record: position 0 shows
		// "1", position 4 shows "5".
		vh.xuhao.setText(String.valueOf(position + 1));
		vh.time.setText(signin.getTime());
		vh.begin.setText(signin.getBegin());
		vh.end.setText(signin.getEnd());
		return convertview;
	}

	class ViewHolder {
		private TextView xuhao, time, begin, end;
	}
}
