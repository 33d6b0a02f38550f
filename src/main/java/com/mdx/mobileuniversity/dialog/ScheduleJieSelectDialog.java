/*
 * Shows a weekday and a period range (start period and end period) on three wheels in a dialog
 * anchored to the bottom of the screen. The end wheel is rebuilt whenever the start wheel moves,
 * so that it lists only periods from the chosen start onward. sInd holds that offset, and sto is
 * kept as an absolute index into jies by adding sInd to the end wheel's position. Every change
 * refreshes the title through getText. Submit passes the zero-based weekday, start and end indexes
 * to onSelected, then dismisses.
 */
package com.mdx.mobileuniversity.dialog;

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

public class ScheduleJieSelectDialog extends MDialog {

	private AbstractWheel weekWheel;
	private AbstractWheel fromWheel;
	private AbstractWheel toWheel;
	private Button submit;
	private TextView title;
	/**
	 * There are fifteen period labels. sfrom and sto are indexes into this array, and sWeek is an
	 * index into weeks.
	 */
	public static String[] jies = new String[] { "第1节", "第2节", "第3节", "第4节",
			"第5节", "第6节", "第7节", "第8节", "第9节", "第10节", "第11节", "第12节", "第13节", "第14节",
			"第15节" };
	public static String[] weeks = new String[] { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日", };

	public interface OnSelected {
		public void onSelected(Dialog dialog,int week, int from,int to);
	}

	private int sWeek = 0;
	private int sfrom = 0;
	private int sto = 0;
	/**
	 * sInd is the index in jies of the first item the end wheel currently shows, so end-wheel
	 * position p means period sInd + p.
	 */
	private int sInd = 0;

	public OnSelected onSelected;

	public ScheduleJieSelectDialog(Context context) {
		super(context, R.style.Dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 在默认的居中显示外，可以自定义显示位置
		getWindow().setAttributes(lp);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);
	}

	public ScheduleJieSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_schedule_jie_sel);

		title = (TextView) findViewById(R.id.title);
		submit = (Button) findViewById(R.id.submit);
		weekWheel = (AbstractWheel) findViewById(R.id.week);
		fromWheel = (AbstractWheel) findViewById(R.id.from);
		toWheel = (AbstractWheel) findViewById(R.id.to);
		ArrayWheelAdapter<String> weekAdapter = new ArrayWheelAdapter<String>(
				getContext(), weeks);
		weekAdapter
				.setItemResource(R.layout.item_wheel_text_centered);
		weekAdapter.setItemTextResource(R.id.text);
		weekWheel.setViewAdapter(weekAdapter);

		ArrayWheelAdapter<String> fromAdapter = new ArrayWheelAdapter<String>(
				getContext(), jies);
		fromAdapter
				.setItemResource(R.layout.item_wheel_text_centered);
		fromAdapter.setItemTextResource(R.id.text);
		fromWheel.setViewAdapter(fromAdapter);

		ArrayWheelAdapter<String> toAdapter = new ArrayWheelAdapter<String>(
				getContext(), jies);
		toAdapter
				.setItemResource(R.layout.item_wheel_text_centered);
		toAdapter.setItemTextResource(R.id.text);
		toWheel.setViewAdapter(toAdapter);

		weekWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				sWeek = newValue;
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
				// Converts the relative position to an absolute one. For example, with the start
				// at 第4节 (sInd = 3) and the end wheel at position 2, sto becomes 5, which is 第6节.
				sto =sInd+ newValue;
				title.setText(getText());
			}
		});
		
		title.setText(getText());
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onSelected is optional. Without it, submit just closes the dialog.
				if (onSelected != null)
					onSelected.onSelected(ScheduleJieSelectDialog.this,sWeek, sfrom, sto);
				dismiss();

			}
		});
	}

	/**
	 * Keeps the chosen end period fixed in absolute terms when the start moves, and clamps it to
	 * the start when the start passes it.
	 */
	private void settowheel(int ind) {
		// The position must be read before the adapter is replaced, because it is relative to the
		// old sInd.
		int newcu=toWheel.getCurrentItem();
		
		String[] str =new String[jies.length - ind];  
		for (int i = ind; i < jies.length; i++) {
			str[i - ind] = jies[i];
		}
		ArrayWheelAdapter<String> toAdapter = new ArrayWheelAdapter<String>(
				getContext(), str);
		toAdapter
				.setItemResource(R.layout.item_wheel_text_centered);
		toAdapter.setItemTextResource(R.id.text);
		toWheel.setViewAdapter(toAdapter);
		// The old sInd is needed here, so sInd is updated only afterwards. Example: with sInd 2
		// and position 3 (absolute 5), moving the start to 4 gives max(0, 3 + 2 - 4) = 1, so sto
		// stays 5. Moving the start to 7 gives max(0, -2) = 0, so sto becomes 7.
		newcu=Math.max(0, newcu+sInd-ind);
		sInd=ind;
		sto =newcu+ sInd;
		toWheel.setCurrentItem(newcu);
	}

	/**
	 * Because settowheel keeps sto at or above sfrom, the range text never runs backwards. Both
	 * indexes start at 0, giving "周一  第1节~第1节".
	 */
	public String getText() {
		return weeks[sWeek] + "  " + jies[sfrom] + "~" + jies[sto];
	}

}
