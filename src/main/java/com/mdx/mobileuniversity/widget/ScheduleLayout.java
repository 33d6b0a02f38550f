/*
 * Draws a weekly timetable: a column of 15 period numbers followed by seven day columns, with each
 * class block placed by top offset within its day's column. set hands the class list to initData,
 * which buckets classes by day, merges overlapping ones into groups with calcClass, and inflates
 * one block per group through setView. The day columns must exist before initData runs, and init
 * builds them first. setView reorders each group in place so its first entry is, where possible, a
 * class held in the current week, and that entry decides the block's colour and label.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.ScheduleDetailDialog;
import com.mdx.mobileuniversity.dialog.ScheduleDialog;
import com.mobile.api.proto.MSystem;
import com.mobile.api.proto.MSystem.MClass;
import com.mobile.api.proto.MSystem.MClassList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ScheduleLayout extends LinearLayout {
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Classes are keyed by day index as a string, "0" for day 1 up to "6" for day 7, matching the
	 * keys of layouts.
	 */
	private Map<String, List<MClass>> classList = new HashMap<String, List<MClass>>();
	/**
	 * Day columns are keyed "0" to "6". Classes whose day maps to any other key have no column and
	 * are not drawn.
	 */
	private Map<String, RelativeLayout> layouts = new HashMap<String, RelativeLayout>();
	private LinearLayout.LayoutParams layoutparamw;
	private LinearLayout.LayoutParams layoutparam;
	private LinearLayout.LayoutParams fillParam;
	public MClassList.Builder mBuild;
	public View placeholder;

	public ScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScheduleLayout(Context context, MClassList.Builder mclass) {
		super(context);
		init();
		set(mclass);
	}

	public void init() {
		layoutparamw = new LinearLayout.LayoutParams((int) getResources()
				.getDimension(R.dimen.scheduleWeekW), LayoutParams.WRAP_CONTENT);
		layoutparam = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutparam.weight = 1;
		fillParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.scheduleWeekh) - 1);
		fillParam.setMargins(0, 1, 1, 0);
		setOrientation(LinearLayout.HORIZONTAL);
		removeAllViews();
		addLinearLayout();
	}

	public void set(MClassList.Builder mclass) {
		mBuild = mclass;
		// Blocks are drawn before the date is parsed. A nowTime that fails to parse leaves
		// mCalendar at its previous value.
		initData(mBuild);
		if (!TextUtils.isEmpty(mclass.getNowTime())) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			try {
				mCalendar.setTimeInMillis(format.parse(mclass.getNowTime())
						.getTime());
			} catch (ParseException e) {
			}
		}
	}

	public void addLinearLayout() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffd8d8d8);
		for (int j = 0; j < 15; j++) {
			TextView tv = getTv((j + 1) + "");
			layout.addView(tv);
		}

		addView(layout, layoutparamw);
		int week = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (week != 1) {
			week -= 2;
		}
		int oh = (int) getResources().getDimension(R.dimen.scheduleWeekh);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, oh * 15);
		lp.weight = 1;
		for (int i = 0; i < 7; i++) {
			RelativeLayout layout1 = new RelativeLayout(getContext());
			layouts.put(i + "", layout1);
			layout1.setBackgroundColor(0xffffffff);
			addView(layout1, lp);
		}
	}

	public TextView getTv(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setBackgroundColor(0xffffffff);
		tv.setLayoutParams(fillParam);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void initData(MClassList.Builder mBuild) {
		// Cleared first so a repeated set keeps no classes from the previous list; each column's
		// views are also removed below.
		classList.clear();
		if (mBuild != null) {
			for (MClass cla : mBuild.getClassList()) {
				List<MClass> clas;
				if (classList.containsKey("" + (cla.getDay() - 1))) {
					clas = classList.get("" + (cla.getDay() - 1));
				} else {
					clas = new ArrayList<MClass>();
					classList.put("" + (cla.getDay() - 1), clas);
				}
				clas.add(cla);
			}
			int oh = (int) getResources().getDimension(R.dimen.scheduleWeekh);
			Set<String> set = layouts.keySet();
			LayoutInflater f = LayoutInflater.from(getContext());
			Log.d("xxx", mBuild.getClassCount() + "xx");
			for (String key : set) {
				RelativeLayout layout = layouts.get(key);
				layout.removeAllViewsInLayout();
				List<MclassEs> mclasses = calcClass(classList.get(key));
				Log.d("xxx", mclasses.size() + "");
				for (int i = 0; i < mclasses.size(); i++) {
					MclassEs me = mclasses.get(i);
					final View v = f.inflate(R.layout.item_schedule, null);
					final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, (me.to - me.frome + 1)
									* oh);
					// Example: a block spanning periods 3 to 4 with oh at 50 px is 100 px tall
					// with a 100 px top margin, covering rows 3 and 4.
					lp.setMargins(0, (me.frome - 1) * oh, 0, 0);
					int now_week = mBuild.getWeek();
					// Arguments are passed as (colorIndex=F.colorind, day=day index), so the day index
					// drives the colour offset.
					setView(v, me, F.colorind, Integer.valueOf(key),
							now_week);
					layout.addView(v, lp);
				}
			}
		}
	}

	private void setView(final View v, final MclassEs me, int colorIndex, int day,
			int now_week_f) {
		final View ic = v.findViewById(R.id.image);
		TextView tv = (TextView) v.findViewById(R.id.kecheng);

		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (me.clases.size() > 1) {
					ScheduleDialog sl = new ScheduleDialog(getContext(),
							me.clases, now_week_f);
					sl.show();
				} else {
					ScheduleDetailDialog sl = new ScheduleDetailDialog(
							getContext(), me.clases.get(0));
					sl.show();
				}
			}

		});
		if (me.clases.size() > 1) {
			ic.setVisibility(View.VISIBLE);
		} else {
			ic.setVisibility(View.INVISIBLE);
		}
		// Two-pointer pass: a class held this week keeps its place, and any other is swapped to
		// the tail, which then shrinks. Index 0 ends up held this week whenever the group has such
		// a class. me.clases is reordered in place, so the dialogs see this order too.
		List<MSystem.MClass> claz = me.clases;
		// Move classes that are not held this week towards the end of the list
		int len = claz.size();
		int j = len - 1;
		for (int ii = 0; ii < len && ii != j;) {
			MClass c = claz.get(ii);
			boolean isBusyWeek = isBusyWeek(c.getBusyweeks(), now_week_f);
			if (isBusyWeek) {
				ii++;
			} else {
				Collections.swap(claz, ii, j);
				j--;
			}
		}

		String msg = "";
		String busyweek = claz.get(0).getBusyweeks();
		if (isBusyWeek(busyweek, now_week_f)) {
			// The colour depends on the start period, the day weighted by 12, and colorIndex,
			// looked up through F.getColor twice.
			v.setBackgroundColor(F.getColor(F.getColor(me.frome
					+ day * 12)
					+ colorIndex));
		} else {
			v.setBackgroundResource(R.color.bt_gray_l);
			msg = " @ 本周无课";
		}

		if (TextUtils.isEmpty(msg)) {
			// Names of 8 or more characters are cut to their first 8 plus "...". For example, a
			// 12-character name shows 8 characters and then the ellipsis.
			if (me.clases.get(0).getName().length() >= 8) {
				tv.setText(me.clases.get(0).getName()
						.substring(0, 8)
						+ "..."
						+ " @ "
						+ me.clases.get(0).getAddress() + msg);
			} else {
				tv.setText(me.clases.get(0).getName() + " @ "
						+ me.clases.get(0).getAddress() + msg);
			}
		} else {
			if (me.clases.get(0).getName().length() >= 8) {
				tv.setText(me.clases.get(0).getName()
						.substring(0, 8)
						+ "..." + msg);
			} else {
				tv.setText(me.clases.get(0).getName() + msg);
			}
		}
	}

	/**
	 * A group of overlapping classes on one day, spanning periods frome through to.
	 */
	public class MclassEs {
		public List<MClass> clases;
		public String name;
		public String addr;
		public int frome;
		public int to;

		public MclassEs() {
			clases = new ArrayList<MClass>();
		}

		public boolean addClass(MClass clas) {
			// A class joins when its period range overlaps the group's, and the range widens.
			// Example: group 1–4 with class 3–6 becomes 1–6, but class 5–6 does not join group
			// 1–4.
			if (frome <= clas.getEnd() && to >= clas.getBegin()) {
				to = Math.max(to, clas.getEnd());
				frome = Math.min(frome, clas.getBegin());
				name += ("\n" + clas.getName());
				addr += ("\n" + clas.getAddress());
				clases.add(clas);
				return true;
			}
			return false;
		}
	}

	private List<MclassEs> calcClass(List<MClass> mClass) {
		List<MclassEs> list = new ArrayList<MclassEs>();
		if (mClass != null) {
			// Longest classes come first, so they seed the groups. Each class then joins the first
			// group it overlaps or starts a new one.
			Collections.sort(mClass, new ComparatorUser());
			for (MClass clas : mClass) {
				boolean isinsert = false;
				for (MclassEs me : list) {
					if (me.addClass(clas)) {
						isinsert = true;
						break;
					}
				}
				if (!isinsert) {
					MclassEs mmclass = new MclassEs();
					mmclass.clases.add(clas);
					mmclass.addr = clas.getAddress();
					mmclass.name = clas.getName();
					mmclass.frome = clas.getBegin();
					mmclass.to = clas.getEnd();
					list.add(mmclass);
				}
			}
		}
		return list;
	}

	// Orders classes by duration, longest first
	public class ComparatorUser implements Comparator<MClass> {
		@Override
		public int compare(MClass cl1, MClass cl2) {
			int length1 = cl1.getEnd() - cl1.getBegin();
			int length2 = cl2.getEnd() - cl2.getBegin();
			if (length2 > length1) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	/**
	 * A class is held when its comma list contains the week number, or when the list has any entry
	 * and the week is 0 or -1. An empty string counts as every week. Example: "1,3,5" with week 3
	 * gives true and with week 2 gives false.
	 */
	public static boolean isBusyWeek(String busyweeks, int now_week) {
		boolean flag = false;
		String now_week_s = now_week + "";
		Log.d("xxx", now_week_s);
		if (!TextUtils.isEmpty(busyweeks)) {
			String[] bws = busyweeks.split(",");
			for (String s : bws) {
				Log.d("xxx", s);
				if (now_week_s.equals(s) || now_week == -1 || now_week == 0) {
					flag = true;
				}
			}
			return flag;
		} else {
			return true;
		}
	}
}
