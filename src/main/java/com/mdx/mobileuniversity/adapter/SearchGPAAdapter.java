package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.struct.Term;
import com.mdx.mobileuniversity.widget.SearchGPAItem;

import java.util.List;

public class SearchGPAAdapter extends MAdapter<Term> {

	/**
	 * getView picks bgcolor[position % 12], so position 12 reuses the first colour and the shades
	 * repeat every twelve rows.
	 */
	public final String[] bgcolor = { "#950281", "#98027d", "#9c0279",
			"#9f0274", "#a30270", "#a6026c", "#aa0168", "#ad0164", "#b10160",
			"#b4015b", "#b80157", "#bb0153" };
	private String name;
	private String password;

	public SearchGPAAdapter(Context context, List<Term> array, String name,
			String password) {
		super(context, array);
		this.name = name;
		this.password = password;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Term t = get(position);
		// Recycled views are cast to SearchGPAItem, which holds because this adapter creates no
		// other row type.
		if (view == null) {
			view = new SearchGPAItem(getContext());
		}
		((SearchGPAItem) view).set(t, bgcolor[position % 12], name, password);
		((SearchGPAItem) view).setClick();
		return view;
	}
}
