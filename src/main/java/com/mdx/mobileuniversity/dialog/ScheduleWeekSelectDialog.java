/*
 * Bottom-anchored dialog with a grid of weeks 1 to 25, all checked at the start. On submit it
 * collects the checked positions, passes them to onSelected if one is set, then dismisses.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.mdx.framework.prompt.MDialog;
import com.mdx.mobileuniversity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择上课的周（多选，默认第1-25周）
 */
public class ScheduleWeekSelectDialog extends MDialog {

	public interface OnSelected {
		public void onSelected(Dialog dia, List<Integer> list);
	}

	public OnSelected onSelected;

	private GridView grid;

	public ScheduleWeekSelectDialog(Context context) {
		super(context, R.style.Dialog);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_week_select);
		grid = (GridView) findViewById(R.id.grid);
		List<String> weeks = new ArrayList<String>();
		// The labels are 1-based, while grid positions stay 0-based.
		for (int i = 0; i < 25; i++) {
			weeks.add(String.valueOf(i + 1));
		}
		grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		grid.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_multiple_choice, weeks));
		// Checking must come after setAdapter, because setting an adapter clears any earlier check
		// states.
		for (int i = 0; i < 25; i++) {
			grid.setItemChecked(i, true);
		}
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> list = new ArrayList<Integer>();
				for (int i = 0; i < 25; i++) {
					if (grid.isItemChecked(i)) {
						// Adds the 0-based position, not the label. Checking only the week
						// labelled 1 yields [0], so listeners get values from 0 to 24.
						list.add(i);
					}
				}
				// The listener runs before dismiss. With no listener set, the selection is
				// dropped.
				if (onSelected != null)
					onSelected.onSelected(ScheduleWeekSelectDialog.this, list);
				dismiss();
			}
		});
	}
}
