/*
 * Bottom-anchored wheel picker that chooses one name from the static departments array. The
 * constructor that takes the current name preselects its index. create builds the wheel and hides
 * the from and to wheels, and each wheel change updates the title. Submit passes the chosen name
 * to onSelected, if one is set, and then dismisses the dialog.
 */
package com.mdx.mobileuniversity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.widget.spinnerwheel.AbstractWheel;
import com.mdx.framework.widget.spinnerwheel.OnWheelChangedListener;
import com.mdx.framework.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mdx.mobileuniversity.R;

public class SelfInfoyxSelectDialog extends MDialog {



	private AbstractWheel departmentWheel;

	private Button submit;

	private AbstractWheel fromWheel;

	private AbstractWheel toWheel;

	private TextView title;

	/**
	 * Index into departments. It starts at 0 and is then set from the wheel, whose adapter holds
	 * exactly that array.
	 */
	private int sDepartment = 0;

	/**
	 * sfrom and sto are changed only by the hidden from and to wheels, and neither getText nor
	 * submit reads them.
	 */
	private int sfrom = 1;

	private int sto = 1;
	
	private int sInd = 0;

	/**
	 * Positions in this array are what sDepartment stores, so reordering it changes which name an
	 * index maps to.
	 */
	public static String[] departments = new String[]{"文学院","历史学院","法学院","哲学系","新闻传播学院",
		"政府管理学院","信息管理学院","社会学院","商学院","外国语学院","数学系","物理学院","化学化工学院",
		"生命科学学院","地球科学与工程学院","地理与海洋科学学院","大气科学学院","电子科学与工程学院",
		"现代工程与应用科学学院","环境学院","天文与空间科学学院",
		"医学院","匡亚明学院","软件学院","教育研究院","工程管理学院","海外教育学院","计算机系","建筑与城市规划学院","其他"};

	public SelfInfoyxSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("SimpleDateFormat")
	public SelfInfoyxSelectDialog(Context context,String now) {
		super(context, R.style.Dialog);

		// A linear search keeps the first matching index. A null name, or one not in the array,
		// leaves index 0.
		if (now != null ) {
			int ind = 0;
			for (String temp : departments) {
				if (temp.equals(now)) {
					sDepartment = ind;
					break;
				}
				ind++;
			}
		}
			
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// BOTTOM and CENTER_HORIZONTAL use separate bits, so adding them gives the same value as
		// OR-ing them.
		getWindow().setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);
		getWindow().setAttributes(lp);

		Window window = getWindow();

		window.setWindowAnimations(R.style.dialogWindowAnim);

		WindowManager.LayoutParams layoutParams = window.getAttributes();

		window.setAttributes(layoutParams);
	}

	@Override
	protected void create(Bundle savedInstanceState) {

		setContentView(R.layout.dialog_schedule_jie_sel);

		title = (TextView) findViewById(R.id.title);

		submit = (Button) findViewById(R.id.submit);
		// The view with id week holds the department wheel.
		departmentWheel = (AbstractWheel) findViewById(R.id.week);
		fromWheel = (AbstractWheel) findViewById(R.id.from);
		toWheel = (AbstractWheel) findViewById(R.id.to);

		ArrayWheelAdapter<String> departmentAdapter = new ArrayWheelAdapter<String>(
				getContext(), departments);
		departmentAdapter.setItemResource(R.layout.item_wheel_text_centered);
		departmentAdapter.setItemTextResource(R.id.text);
		departmentWheel.setViewAdapter(departmentAdapter);
		// The current item is set before any listener is added, so it fires no onChanged; the
		// title is therefore set by hand further down.
		departmentWheel.setCurrentItem(sDepartment);

		fromWheel.setVisibility(View.GONE);
		toWheel.setVisibility(View.GONE);

		departmentWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				sDepartment = newValue;
				title.setText(getText());
			}
		});

		fromWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				sfrom = newValue;
				title.setText(getText());
				settowheel(newValue);
			}
		});

		toWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				// sInd is 0 throughout this class, so sto equals the wheel position.
				sto = sInd + newValue;
				title.setText(getText());
			}
		});

		title.setText(getText());

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onSelected is a public field; when it is null, submit only dismisses.
				if (onSelected != null) {
					onSelected.onSelected(
							SelfInfoyxSelectDialog.this,departments[sDepartment]);
				}
				dismiss();
			}
		});
	}

	private void settowheel(int ind) {
	}

	public String getText() {
		return departments[sDepartment];
	}

	public interface OnSelected {
		public void onSelected(Dialog dialog, String result);
	}

	public OnSelected onSelected;
}
