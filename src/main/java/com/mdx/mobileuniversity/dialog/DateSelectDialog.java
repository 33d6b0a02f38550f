/*
 * Lets the user pick a year, month and day on three wheels and hands back the date as a
 * year-month-day string. The constructor parses the starting date into the wheel indexes sYear,
 * sMonth and sDay. create binds the wheels, and each wheel's listener updates its index and
 * refreshes the title from getText. A month change also resizes the day wheel to that month's
 * length. Submit passes getText to onSelected and then dismisses.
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
import com.mdx.framework.widget.spinnerwheel.adapters.NumericWheelAdapter;
import com.mdx.mobileuniversity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSelectDialog extends MDialog {
	private TextView title;
	private Button submit;

	private AbstractWheel dayWheel;
	private AbstractWheel yearWheel;
	private NumericWheelAdapter dayAdapter;
	private AbstractWheel monthWheel;

	/**
	 * These are wheel indexes, not calendar values: the year is an offset from 2014, the month is
	 * 0-based and the day is the day minus one. If parsing fails, the defaults read as 2014-2-2.
	 */
	private int sYear = 0;
	private int sMonth = 1;
	private int sDay = 1;
	/**
	 * Added to the day wheel index in its listener; it stays 0 in this class, so sDay equals the
	 * wheel index.
	 */
	private int sInd = 0;

	public OnSelected onSelected;

	public DateSelectDialog(Context context, int theme) {
		super(context, theme);

	}

	@SuppressLint("SimpleDateFormat")
	public DateSelectDialog(Context context, String now) {
		super(context, R.style.Dialog);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// For example, "2015-03-09" gives sYear 1, sMonth 2 and sDay 8.
			Date date = sdf.parse(now);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date.getTime());

			// 年份轮从2014开始，这里存的是相对2014的下标
			sYear = cal.get(Calendar.YEAR) - 2014;
			sMonth = cal.get(Calendar.MONTH);
			sDay = cal.get(Calendar.DAY_OF_MONTH) - 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Docks the dialog at the bottom of the screen and applies the dialog window animation.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
		getWindow().setAttributes(lp);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);

	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_schedule_jie_sel);

		title = (TextView) findViewById(R.id.title);
		submit = (Button) findViewById(R.id.submit);
		// The layout's week, from and to views serve as the year, month and day wheels.
		yearWheel = (AbstractWheel) findViewById(R.id.week);
		monthWheel = (AbstractWheel) findViewById(R.id.from);
		dayWheel = (AbstractWheel) findViewById(R.id.to);

		// Index 0 is 2014, matching the offset kept in sYear.
		yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 2014,
				2016));
		yearWheel.setCurrentItem(sYear);

		monthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
		monthWheel.setCurrentItem(sMonth);

		dayAdapter = new NumericWheelAdapter(getContext(), 1, 31);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(sDay);

		yearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sYear = newValue;
				title.setText(getText());
			}
		});

		monthWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sMonth = newValue;
				title.setText(getText());
				setDayWheel(newValue);
			}
		});

		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sDay = sInd + newValue;
				title.setText(getText());
			}
		});

		title.setText(getText());

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSelected != null) {
					onSelected.onSelected(DateSelectDialog.this, getText());
				}
				dismiss();
			}
		});
	}

	private void setDayWheel(int ind) {
		// Uses sYear, so leap years count. It clamps the day after a month change: moving from the
		// 31st (index 30) to April, if the adapter then counts 30 items, sDay becomes min(30, 29)
		// = 29, the 30th.
		dayAdapter.setMaxValue(getMonthLastDay(sYear + 2014, sMonth));
		sDay = Math.min(dayWheel.getCurrentItem(), dayAdapter.getItemsCount() - 1);
		dayWheel.setCurrentItem(sDay);
	}

	/**
	 * 获取某月的最后一天
	 * 
	 * @param year 年
	 * @param month 月（1月为0）
	 * @return 结果
	 */
	public static int getMonthLastDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year); // 年
		calendar.set(Calendar.MONTH, month);// 月
		calendar.set(Calendar.DATE, 1);// 日，设为一号
		// roll changes only the day field, so stepping back one day from the 1st wraps to the
		// month's last day; for year 2016, month 1 this gives 29.
		calendar.roll(Calendar.DATE, -1);// 在本月内回滚到最后一天
		return calendar.get(Calendar.DATE);
	}

	/**
	 * Adds the offsets back without zero padding, so indexes 1, 2 and 8 give "2015-3-9".
	 */
	public String getText() {
		return new StringBuilder(String.valueOf(sYear + 2014)).append("-")
				.append(sMonth + 1).append("-").append(sDay + 1).toString();
	}

	public interface OnSelected {
		void onSelected(Dialog dialog, String text);
	}
}
