/*
 * Turns a card-list response into a SchoolCardAdapter and records the card count from that call.
 * hasNext treats 10 or more cards as a full page that may have a successor; for example, 12 gives
 * true and 9 gives false.
 */
package com.mdx.mobileuniversity.dataforamt;

import android.content.Context;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.util.DataFormat;
import com.mdx.mobileuniversity.adapter.SchoolCardAdapter;
import com.mobile.api.proto.MSystem;

public class SchoolCardDataFormat implements DataFormat {
	private int size = 0;

	@Override
	public MAdapter<?> getAdapter(Context context, Son son, int item) {
		MSystem.MCardList.Builder builder = (MSystem.MCardList.Builder) son.getBuild();
		size = builder.getCardCount();
		return new SchoolCardAdapter(context,
				builder.getCardBuilderList());
	}

	@Override
	public boolean hasNext() {
		return size >= 10;
	}

	@Override
	public String[][] getPageNext() {
		return null;
	}

	@Override
	public void reload() {

	}

}
