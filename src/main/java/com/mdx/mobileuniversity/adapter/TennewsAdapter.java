package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.widget.TenNews;
import com.mobile.api.proto.MAppNews;

import java.util.List;

public class TennewsAdapter extends MAdapter<MAppNews.MNews.Builder> {

	public static final int TYPE_TOP_LEFT = 0;
	public static final int TYPE_TOP_RIGHT = 1;
	/**
	 * Indexed by position % 10, so position 10 gets ic_ten_c_1 again, and the cycle repeats every
	 * ten items.
	 */
	public final int[] icons = new int[] { R.drawable.ic_ten_c_1,
			R.drawable.ic_ten_c_2, R.drawable.ic_ten_c_3, R.drawable.ic_ten_c_4,
			R.drawable.ic_ten_c_5, R.drawable.ic_ten_c_6, R.drawable.ic_ten_c_7,
			R.drawable.ic_ten_c_8, R.drawable.ic_ten_c_9, R.drawable.ic_ten_c_10, };

	public TennewsAdapter(Context context, List<MAppNews.MNews.Builder> array) {
		super(context, array);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions report TYPE_TOP_LEFT (0) and odd ones TYPE_TOP_RIGHT (1), so recycled
		// rows keep their parity, though both are TenNews views.
		return position % 2;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MAppNews.MNews.Builder bd = get(position);
		if (view == null) {
			view = new TenNews(getContext());
		}
		((TenNews) view).set(bd, icons[position % 10]);
		((TenNews) view).setClick();
		// The false branch is needed because a recycled row may earlier have been shown at
		// position 0.
		if (position == 0) {
			((TenNews) view).isFirst(true);
		} else {
			((TenNews) view).isFirst(false);
		}
		((TenNews) view).animationIn();
		return view;
	}
}
