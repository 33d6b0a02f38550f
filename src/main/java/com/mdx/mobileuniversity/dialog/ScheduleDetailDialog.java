/*
 * Shows one timetable entry's name, teacher, time, address and week, and lets the user delete that
 * entry from the schedule list saved locally under "getSchedule". Deleting reads the saved list,
 * rebuilds it without any class whose id matches, saves it back, then sends an "ADDCLASS"
 * broadcast and a message to the "ScheduleFragment" handlers so the timetable can refresh. While
 * the dialog is open, the hosting BaseActivity's LoadingShow flag is set to true, and dismiss sets
 * it back to false. delete(Son) runs the same broadcast, toast, dismiss and message steps for a
 * reply, but only when its error code is 0.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.BaseActivity;
import com.mobile.api.proto.MSystem;

public class ScheduleDetailDialog extends MDialog {
	private TextView title;
	private TextView teacher;
	private TextView time;
	private TextView week;
	private TextView address;
	private Context context;
	private MSystem.MClass clas;
	private View delete, cancle, qd;

	/**
	 * clas must be non-null, because create reads every displayed field from it without checking.
	 */
	public ScheduleDetailDialog(Context context, MSystem.MClass clas) {
		super(context, R.style.Dialog);
		this.context = context;
		this.clas = clas;
		// This flag is reset in dismiss, so the two calls always come in pairs while the host is a
		// BaseActivity.
		if (context instanceof BaseActivity) {

			((BaseActivity) context).LoadingShow = true;
		}
	}

	public ScheduleDetailDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_schedule_detail);

		cancle = findViewById(R.id.cancle);
		delete = findViewById(R.id.delete);
		qd = findViewById(R.id.qd);

		title = (TextView) findViewById(R.id.title);

		teacher = (TextView) findViewById(R.id.teacher);
		time = (TextView) findViewById(R.id.time);
		address = (TextView) findViewById(R.id.address);
		week = (TextView) findViewById(R.id.week);
		title.setText(clas.getName());
		teacher.setText(clas.getTeacher());
		LoadingShow = true;
		time.setText(clas.getTime());
		address.setText(clas.getAddress());
		week.setText(clas.getWeek());
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog alertdialog = new AlertDialog.Builder(context).setTitle("确定删除？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								Log.d("xxx", clas.getId());
								// A new builder is filled so that the header fields (nowTime,
								// week, img) carry over unchanged and only the class list is
								// filtered.
								MSystem.MClassList.Builder classes = MSystem.MClassList.newBuilder();
								Helper.readBuilder("getSchedule", classes);
								MSystem.MClassList.Builder classes2 = MSystem.MClassList.newBuilder();
								classes2.setNowTime(classes.getNowTime());
								classes2.setWeek(classes.getWeek());
								classes2.setImg(classes.getImg());
								int len = classes.getClassCount();
								for (int i = 0; i < len; i++) {
									MSystem.MClass mc = classes.getClass(i);

									Log.d("xxx", (mc.getId() + "+" + clas.getId()));
									// Entries are matched by id string, so every saved class with
									// that id is dropped. If none matches, the same list is saved
									// back as it was.
									if (!mc.getId().equals(clas.getId())) {
										classes2.addClass(mc);
									}
								}

								// Writing under the same key replaces the cached schedule that the
								// timetable reads.
								Helper.saveBuilder("getSchedule", classes2);
								Intent intent = new Intent();
								intent.setAction("ADDCLASS");
								getContext().sendBroadcast(intent);
								Helper.toast("删除成功", getContext());
								dismiss();
								Frame.HANDLES.sentAll("ScheduleFragment", 100, "");
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								dismiss();
							}
						}).create();
				alertdialog.show();

			}
		});
		qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Every close path goes through here, including cancel, confirm, successful delete and the
	 * AlertDialog's negative button, so the host's LoadingShow flag is always cleared.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).LoadingShow = false;
		}
	}

	/**
	 * Does nothing when the error code is non-zero, so the dialog stays open after a failed
	 * delete.
	 */
	public void delete(Son son) {
		if (son.getError() == 0) {
			Intent intent = new Intent();
			intent.setAction("ADDCLASS");
			getContext().sendBroadcast(intent);
			Helper.toast("删除成功", getContext());
			dismiss();
			Frame.HANDLES.sentAll("ScheduleFragment", 100, "");
		}
	}

}
