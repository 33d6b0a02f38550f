/*
 * Offers a form to add one timetable class and saves it only to the local cache. Two dialogs pick
 * the teaching weeks and the day and period range, and each callback stores the choice and redraws
 * its summary text. The submit button in the custom action bar checks name, teacher and room,
 * builds an MAddClass from the form, copies it into an MClass with a random id and appends it to
 * the cached "getSchedule" list. It then finishes and broadcasts "ADDCLASS". addClass handles a
 * server reply in the same way and also forwards the build to "ScheduleFragment".
 */
package com.mdx.mobileuniversity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.ScheduleJieSelectDialog;
import com.mdx.mobileuniversity.dialog.ScheduleWeekSelectDialog;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 课表编辑
 */
public class ScheduleEditFragment extends MFragment {

	private View jieshulayout, zhouslayout;
	private TextView zhous, jies;
	private EditText mmc, mls, mjiaos;

	/**
	 * Zero-based week indexes, shown one-based by showzhous.
	 */
	private List<Integer> zhouslist = new ArrayList<Integer>();
	/**
	 * Zero-based indexes into the dialog's static weeks and jies arrays; starting at 0 makes
	 * showjies show the first entries.
	 */
	private int mweek = 0, mfrom = 0, mto = 0;

	private ScheduleJieSelectDialog ssd;
	private ScheduleWeekSelectDialog swd;

	@Override
	protected void create(Bundle arg0) {

		setContentView(R.layout.frg_schedule_edit);

		LoadingShow = true;

		jieshulayout = findViewById(R.id.jieslayout);
		zhouslayout = findViewById(R.id.zhouslayout);

		zhous = (TextView) findViewById(R.id.zhous);
		jies = (TextView) findViewById(R.id.jies);

		ssd = new ScheduleJieSelectDialog(getContext());
		swd = new ScheduleWeekSelectDialog(getContext());

		mmc = (EditText) findViewById(R.id.mc);
		mls = (EditText) findViewById(R.id.ls);
		mjiaos = (EditText) findViewById(R.id.jiaos);

		// All 25 weeks, indexes 0 to 24, are selected by default.
		for (int i = 0; i < 25; i++) {
			zhouslist.add(i);
		}

		jieshulayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ssd.show();
			}
		});

		zhouslayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				swd.show();
			}
		});

		swd.onSelected = new ScheduleWeekSelectDialog.OnSelected() {
			@Override
			public void onSelected(Dialog dia, List<Integer> list) {
				// The list reference from the dialog replaces the default list, and submit later
				// reads the weeks back from the rendered text.
				zhouslist = list;
				showzhous();
			}
		};

		ssd.onSelected = new ScheduleJieSelectDialog.OnSelected() {
			@Override
			public void onSelected(Dialog dia, int week, int from, int to) {
				mweek = week;
				mfrom = from;
				mto = to;
				showjies();
			}
		};

		// Fills both summaries with the defaults before the user opens either dialog.
		showzhous();
		showjies();

	}

	/**
	 * Renders weeks one-based and comma-separated: [0,2,3] becomes "1,3,4", and an empty list
	 * gives "".
	 */
	private void showzhous() {
		StringBuffer sb = new StringBuffer();
		String div = "";
		for (int ind : zhouslist) {
			sb.append(div);
			// ind + 1 is added as integers before the string is appended, so ind 2 gives "3", not
			// "21".
			sb.append(ind + 1 + "");
			div = ",";
		}
		zhous.setText(sb.toString());
	}

	private void showjies() {
		StringBuffer sb = new StringBuffer();
		sb.append(ScheduleJieSelectDialog.weeks[mweek]);
		sb.append("  ");
		sb.append(ScheduleJieSelectDialog.jies[mfrom]);
		sb.append("~");
		sb.append(ScheduleJieSelectDialog.jies[mto]);
		jies.setText(sb.toString());
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		// custom
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;

		View view = LayoutInflater.from(context).inflate(R.layout.item_headtbutton, null);
		actionBar.setCustomView(view, layout);

		view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记得finish;
				getActivity().finish();
			}
		});

		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mc = mmc.getText().toString();
				String ls = mls.getText().toString();
				String jiaos = mjiaos.getText().toString();
				if (TextUtils.isEmpty(mc)) {
					Helper.toast("请输入名称", getContext());
				} else if (TextUtils.isEmpty(ls)) {
					Helper.toast("请输入老师", getContext());
				} else if (TextUtils.isEmpty(jiaos)) {
					Helper.toast("请输入教室", getContext());
				} else {
					final MSystem.MAddClass.Builder mac = MSystem.MAddClass.newBuilder();
					mac.setAccount(F.Account);

					mac.setAddress(jiaos);

					// The day is stored one-based: mweek 0 becomes 1.
					mac.setDay(mweek + 1);

					mac.setTeacher(ls);

					mac.setName(mc);

					StringBuffer sb = new StringBuffer();
					String div = "";
					// Lists every one-based period from mfrom+1 to mto+1: mfrom 2 and mto 4 give
					// "3,4,5"; if mto is less than mfrom, the loop does not run and time is "".
					for (int ind = mfrom + 1; ind <= mto + 1; ind++) {
						sb.append(div);
						sb.append(ind + "");
						div = ",";
					}
					mac.setTime(sb.toString());
					// The week field is the one-based comma list shown in zhous, and that same
					// string is reused for busyweeks.
					mac.setWeek(zhous.getText().toString());

					mac.setBegin(mfrom + 1);
					mac.setEnd(mto + 1);

					// 直接存本地
					final MSystem.MClass.Builder mb = MSystem.MClass.newBuilder();

					// The entry is never sent to a server here, so a random UUID string serves as
					// its local id.
					mb.setId(UUID.randomUUID() + "");
					mb.setAddress(mac.getAddress());
					mb.setWeek(mac.getWeek());
					mb.setBegin(mac.getBegin());
					mb.setEnd(mac.getEnd());
					mb.setBusyweeks(mac.getWeek());
					mb.setTime(mac.getTime());
					mb.setTeacher(mac.getTeacher());
					mb.setDay(mac.getDay());
					mb.setName(mac.getName());
					MSystem.MClassList.Builder cls = MSystem.MClassList.newBuilder();
					// The existing cached list is read first, so earlier classes are kept when the
					// new one is appended and saved back under the same key.
					Helper.readBuilder("getSchedule", cls);
					cls.addClass(mb);
					Helper.saveBuilder("getSchedule", cls);
					// finish() only schedules the activity to close, so getContext() can still
					// send the broadcast right after it.
					getActivity().finish();
					Intent ti = new Intent();
					ti.setAction("ADDCLASS");
					getContext().sendBroadcast(ti);

				}
			}
		});

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("添加课程");
	}

	/**
	 * Acts only when error is 0: it closes the screen, broadcasts "ADDCLASS" and sends the reply's
	 * build to the "ScheduleFragment" handles with code 100.
	 */
	public void addClass(Son son) {
		int error = son.getError();
		if (error == 0) {
			getActivity().finish();
			Intent ti = new Intent();
			ti.setAction("ADDCLASS");
			getContext().sendBroadcast(ti);
			Frame.HANDLES.sentAll("ScheduleFragment", 100, son.getBuild());
		}
	}

	@Override
	public void onResume() {
		// The page name here matches the one in onPause, so the page timing pairs up.
		super.onResume(); // 统计时长
		MobclickAgent.onPageStart("课程表");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("课程表");
		MobclickAgent.onPause(getActivity());
	}
}
