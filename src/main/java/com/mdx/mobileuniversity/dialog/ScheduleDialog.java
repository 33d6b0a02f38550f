/*
 * Lists the given classes one per row as name and address and marks rows whose busy weeks leave
 * out the given week. Tapping a row closes this dialog and opens ScheduleDetailDialog for that
 * class.
 */
package com.mdx.mobileuniversity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mdx.framework.prompt.MDialog;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.widget.ScheduleLayout;
import com.mobile.api.proto.MSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一时段的多门课程，点击查看详情
 */
public class ScheduleDialog extends MDialog {
	private List<MSystem.MClass> clases;
	/**
	 * Week number passed to ScheduleLayout.isBusyWeek together with each class's busy-weeks value.
	 */
	private int week;

	public ScheduleDialog(Context context, List<MSystem.MClass> clases, int week) {
		super(context, R.style.Dialog);
		this.clases = clases;
		this.week = week;
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_schedule_list);
		ListView list = (ListView) findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		// Rows keep the order of clases, so a tapped position maps straight to
		// clases.get(position) in the click handler.
		for (MSystem.MClass c : clases) {
			names.add(c.getName() + "  " + c.getAddress()
					+ (ScheduleLayout.isBusyWeek(c.getBusyweeks(), week) ? "" : "（非本周）"));
		}
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				new ScheduleDetailDialog(getContext(), clases.get(position)).show();
			}
		});
	}
}
