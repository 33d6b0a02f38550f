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

	private AbstractWheel toWheel;
	private AbstractWheel weekWheel;
	private NumericWheelAdapter numberWheel;
	private AbstractWheel fromWheel;

	private int sWeek = 0;
	private int sfrom = 1;
	private int sto = 1;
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
			Date data = sdf.parse(now);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(data.getTime());

			// 年份轮从2014开始，这里存的是相对2014的下标
			sWeek = cal.get(Calendar.YEAR) - 2014;
			sfrom = cal.get(Calendar.MONTH);
			sto = cal.get(Calendar.DAY_OF_MONTH) - 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}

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
		weekWheel = (AbstractWheel) findViewById(R.id.week);
		fromWheel = (AbstractWheel) findViewById(R.id.from);
		toWheel = (AbstractWheel) findViewById(R.id.to);

		weekWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 2014,
				2016));
		weekWheel.setCurrentItem(sWeek);

		fromWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
		fromWheel.setCurrentItem(sfrom);

		numberWheel = new NumericWheelAdapter(getContext(), 1, 31);
		toWheel.setViewAdapter(numberWheel);
		toWheel.setCurrentItem(sto);

		weekWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sWeek = newValue;
				title.setText(getText());
			}
		});

		fromWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sfrom = newValue;
				title.setText(getText());
				settowheel(newValue);
			}
		});

		toWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sto = sInd + newValue;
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

	private void settowheel(int ind) {
		numberWheel.setMaxValue(getMonthLastDay(sWeek + 2014, sfrom));
		sto = Math.min(toWheel.getCurrentItem(), numberWheel.getItemsCount() - 1);
		toWheel.setCurrentItem(sto);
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
		calendar.roll(Calendar.DATE, -1);// 在本月内回滚到最后一天
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}

	public String getText() {
		return new StringBuilder(String.valueOf(sWeek + 2014)).append("-")
				.append(sfrom + 1).append("-").append(sto + 1).toString();
	}

	public interface OnSelected {
		void onSelected(Dialog dialog, String text);
	}
}
