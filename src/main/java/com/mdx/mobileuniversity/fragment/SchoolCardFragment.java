/*
 * Shows a card screen with a name and balance header, a paged list, and a start/end date pair that
 * sets the query range. The values stored in the "sc_userinfo" preferences decide at start whether
 * the login dialog opens or a query for the last seven days runs at once. A "SCARD" broadcast
 * later supplies the name, balance and login values and restarts that seven-day query. Dates are
 * built as "yyyy/MM/dd" by changeDataform and shown as "MM月dd日" by dateForm. changdate and
 * withYear turn them back before isRight and iscansearch vet a search. The receiver registered in
 * create is removed in destroy.
 */
package com.mdx.mobileuniversity.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.SchoolCardAdapter;
import com.mdx.mobileuniversity.dataforamt.SchoolCardDataFormat;
import com.mdx.mobileuniversity.dialog.DateSelectDialog;
import com.mdx.mobileuniversity.dialog.SchoolCardDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchoolCardFragment extends MFragment {

	private View back;
	private View profile;
	private TextView nametext, moneyText;
	private MPageListView lv;
	private SchoolCardAdapter adapter;

	private String name;
	private String account;
	private String password;
	private String money;
	private String mend;

	private LinearLayout search;
	private TextView yue, yuan;
	/**
	 * cal is taken once in create and stands for today in withYear, biggerthannow and the
	 * rejection reset, while Nowdate, sevenDaysbefore and iscansearch read a fresh Calendar on
	 * each call.
	 */
	private Calendar cal;
	private TextView beginText;
	private TextView endText;
	private String mbegin;
	private SharedPreferences userinfo;
	private int page = 1;
	/**
	 * Month lengths for common and leap years, indexed by month minus one; sevenDaysbefore uses
	 * rdays when the current year is a leap year.
	 */
	private int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private int[] rdays = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	@Override
	protected void create(Bundle savedInstanceState) {

		setContentView(R.layout.frg_schoolcard);
		back = findViewById(R.id.schoolcard_back);
		profile = findViewById(R.id.schoolcard_profile);
		nametext = (TextView) findViewById(R.id.schoolcard_name);
		moneyText = (TextView) findViewById(R.id.schoolacrd_money);
		beginText = (TextView) findViewById(R.id.sc_begintime);
		endText = (TextView) findViewById(R.id.sc_endtime);
		lv = (MPageListView) findViewById(R.id.sclist);
		search = (LinearLayout) findViewById(R.id.sc_search);
		yue = (TextView) findViewById(R.id.sc_yue);
		yuan = (TextView) findViewById(R.id.sc_yuan);
		cal = Calendar.getInstance();
		final String temp = "1995-" + (cal.get(Calendar.MONTH) + 1) + "-"
				+ (cal.get(Calendar.DAY_OF_MONTH));

		final DateSelectDialog beginDialog = new DateSelectDialog(getContext(),
				temp);
		final DateSelectDialog endDialog = new DateSelectDialog(getContext(),
				temp);

		lv.setAdapter(adapter);

		IntentFilter itf = new IntentFilter();
		itf.addAction("SCARD");
		// Android 13 (TIRAMISU) and later need an export flag for receivers registered at runtime;
		// RECEIVER_NOT_EXPORTED limits "SCARD" to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(cardReceiver, itf,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(cardReceiver, itf);
		}

		userinfo = getContext().getSharedPreferences("sc_userinfo",
				Context.MODE_PRIVATE);
		// The login dialog opens only when both stored values are empty. Otherwise the key "name"
		// fills account, the key "account" fills the name label, and the last-week query runs
		// without waiting for a broadcast.
		if (userinfo.getString("name", "").equals("")
				&& userinfo.getString("password", "").equals("")) {
			showDialog();
		} else {
			page = 0;
			account = userinfo.getString("name", "");
			password = userinfo.getString("password", "");
			nametext.setText(userinfo.getString("account", ""));
			moneyText.setText(userinfo.getString("money", ""));
			yue.setText("余额");
			yuan.setText("元");
			apiaction(sevenDaysbefore(), Nowdate());
		}
		// Both labels and mbegin/mend start at the seven-day window whichever branch ran, so the
		// first search press has a valid range.
		beginText.setText(dateForm(sevenDaysbefore()));
		endText.setText(dateForm(Nowdate()));
		mbegin = sevenDaysbefore();
		mend = Nowdate();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 0;
				// The labels hold no year, so withYear puts one in front. changdate turns "03月05日"
				// into "03/05", and the full value becomes e.g. "2014/03/05".
				mbegin = withYear(changdate(beginText.getText().toString()));
				mend = withYear(changdate(endText.getText().toString()));
				String[] t1 = mbegin.split("/");
				String[] t2 = mend.split("/");
				List<Integer> beginlist = new ArrayList<Integer>();
				List<Integer> endlist = new ArrayList<Integer>();
				beginlist.add(Integer.parseInt(t1[0]));
				beginlist.add(Integer.parseInt(t1[1]));
				beginlist.add(Integer.parseInt(t1[2]));
				endlist.add(Integer.parseInt(t2[0]));
				endlist.add(Integer.parseInt(t2[1]));
				endlist.add(Integer.parseInt(t2[2]));
				// isRight returns 1 when the start is not after the end, and iscansearch returns 0
				// when the start lies inside the two-month window; the query runs only when both
				// hold.
				if (isRight(beginlist, endlist) == 1
						&& iscansearch(beginlist) == 0) {
					apiaction(
							withYear(changdate(beginText.getText().toString())),
							withYear(changdate(endText.getText().toString())));
				} else {
					Helper.toast("时间不符合规范或时间跨度超过两个月", getContext());
					// On rejection the start label is reset from cal, which is read once in
					// create, to the earliest start allowed: two months back, two days on.
					Calendar first = (Calendar) cal.clone();
					first.add(Calendar.MONTH, -2);
					first.add(Calendar.DAY_OF_MONTH, 2);
					beginText.setText(dateForm(changeDataform(first
							.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1,
							first.get(Calendar.DAY_OF_MONTH))));
				}
			}
		});
		beginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginDialog.show();
				beginDialog.onSelected = new DateSelectDialog.OnSelected() {

					@Override
					public void onSelected(Dialog dia, String date) {
						// The dialog hands back a dash-separated date; e.g. "2014-3-5" becomes
						// "2014/03/05" through changeDataform and shows as "03月05日".
						String time[] = date.split("-");
						int y = Integer.parseInt(time[0]);
						int m = Integer.parseInt(time[1]);
						int d = Integer.parseInt(time[2]);
						beginText.setText(dateForm(changeDataform(y, m, d)));
					}
				};
			}
		});
		endText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endDialog.show();
				endDialog.onSelected = new DateSelectDialog.OnSelected() {

					@Override
					public void onSelected(Dialog dia, String date) {
						String time[] = date.split("-");
						int y = Integer.parseInt(time[0]);
						int m = Integer.parseInt(time[1]);
						int d = Integer.parseInt(time[2]);
						// A pick on or after cal's day is clamped to today, so the end label never
						// shows a date later than today.
						if (biggerthannow(y, m, d) == 1) {
							endText.setText(dateForm(Nowdate()));
						} else {
							endText.setText(dateForm(changeDataform(y, m, d)));
						}
					}
				};
			}
		});
		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	private void apiaction(String tbegin, String tend) {
		// A new SchoolCardDataFormat and empty load callbacks are set on each call, then the list
		// is reloaded.
		lv.setDataFormat(new SchoolCardDataFormat());
		lv.setOnDataLoaded(new MListView.OnDataLoaded() {

			@Override
			public void onDataLoaded(Son son) {
			}

			@Override
			public void onReload() {
			}
		});
		lv.reload();
	}

	private void showDialog() {
		// Opens SchoolCardDialog with the Dialog style; create and the profile button both use it.
		SchoolCardDialog dialog = new SchoolCardDialog(getContext(), R.style.Dialog);
		dialog.show();
	}

	private BroadcastReceiver cardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each intent extra fills one field. When "automatic" is false, the four stored values
			// are blanked, so the next create opens the dialog again.
			if (intent.getAction().equals("SCARD")) {
				account = intent.getStringExtra("name");
				password = intent.getStringExtra("password");
				name = intent.getStringExtra("account");
				money = intent.getStringExtra("money");

				if (!userinfo.getBoolean("automatic", false)) {
					// Each key is written and committed by its own edit, one write per key.
					userinfo.edit().putString("name", "").commit();
					userinfo.edit().putString("password", "").commit();
					userinfo.edit().putString("account", "").commit();
					userinfo.edit().putString("money", "").commit();
				}
				nametext.setText(name);
				yue.setText("余额");
				yuan.setText("元");
				moneyText.setText(money);
			}
			// This reset runs for every delivery; the filter admits only "SCARD", so it always
			// follows the header update.
			page = 0;
			endText.setText(dateForm(Nowdate()));
			beginText.setText(dateForm(sevenDaysbefore()));
			mbegin = sevenDaysbefore();
			mend = Nowdate();
			apiaction(sevenDaysbefore(), Nowdate());
		}
	};

	// 时间计算处理
	public String changeDataform(int year, int month, int day) {
		// Month and day are padded to two digits, so with a four-digit year the result is ten
		// characters, e.g. (2014, 3, 15) gives "2014/03/15". dateForm's fixed substrings depend on
		// this width.
		String temp = "";
		if (month < 10 && day < 10) {
			temp = year + "" + "/" + "0" + month + "/" + "0" + day;
		} else if (month < 10 && day >= 10) {
			temp = year + "" + "/" + "0" + month + "/" + day;
		} else if (month >= 10 && day < 10) {
			temp = year + "" + "/" + month + "/" + "0" + day;
		}
		else{
			temp = year + "" + "/" + month + "/" + day;
		}
		return temp;
	}

	public String Nowdate() {
		Calendar cal = Calendar.getInstance();

		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);

		return changeDataform(y, m, d);
	}

	public String sevenDaysbefore() {
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		// Six days are subtracted, giving a seven-day span that includes today. When that crosses
		// the start of a month, the previous month's length is used: on March 3 of a leap year,
		// rdays[1] = 29 minus 3 gives Feb 26.
		if (d - 6 >= 1) {
			return changeDataform(y, m, d - 6);
		} else {
			if (m - 1 > 0) {
				if (isrun(y)) {
					return changeDataform(y, m - 1, rdays[m - 2] - (6 - d));
				}
				return changeDataform(y, m - 1, days[m - 2] - (6 - d));
			} else {
				// In January the year steps back, and days[0] = 31 serves for December, which has
				// the same length; e.g. January 2 gives December 27 of last year.
				return changeDataform(y - 1, 12, days[m - 1] - (6 - d));
			}
		}
	}

	private boolean isrun(int y) {
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 1900 is not a leap
		// year, 2000 is.
		return ((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0);
	}

	private String dateForm(String time) {
		// Takes the month from positions 5–6 and the day from 8–9 of "yyyy/MM/dd" and drops the
		// year; "2014/03/05" becomes "03月05日".
		return time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
	}

	private String changdate(String s) {
		// Reverses dateForm: positions 0–1 and 3–4 of "MM月dd日" hold the month and day.
		return s.substring(0, 2) + "/" + s.substring(3, 5);
	}

	/**
	 * Puts the year before "MM/dd", e.g. "03/05" gives "2014/03/05" in 2014: a month after this
	 * one is last year's.
	 */
	private String withYear(String s) {
		int y = cal.get(Calendar.YEAR);
		return (Integer.parseInt(s.substring(0, 2)) > cal.get(Calendar.MONTH) + 1 ? y - 1 : y) + "/" + s;
	}

	private int isRight(List<Integer> begin, List<Integer> end) {
		// Compares year, then month, then day. Equal dates return 1, so a one-day range passes;
		// 2014/03/05 to 2014/02/28 returns 0.
		int flag = 0;
		int y1 = begin.get(0);
		int m1 = begin.get(1);
		int d1 = begin.get(2);
		int y2 = end.get(0);
		int m2 = end.get(1);
		int d2 = end.get(2);
		if (y1 < y2) {
			flag = 1;
		} else if (y1 == y2 && m1 < m2) {
			flag = 1;
		} else if (y1 == y2 && m1 == m2 && d1 <= d2) {
			flag = 1;
		}
		return flag;
	}

	private int biggerthannow(int y, int m, int d) {
		int flag = 0;
		int ny = cal.get(Calendar.YEAR);
		int nm = cal.get(Calendar.MONTH) + 1;
		int nd = cal.get(Calendar.DATE);
		// Returns 0 only for a date strictly before cal's day; today itself returns 1, which the
		// endText handler also maps to today.
		if (y < ny) {
			flag = 0;
		} else if (y == ny && m < nm) {
			flag = 0;
		} else if (y == ny && m == nm && d < nd) {
			flag = 0;
		} else {
			flag = 1;
		}
		return flag;
	}

	/**
	 * Returns 0 (allowed) when the start month is at most two months before the current month. Day
	 * limits apply at both edges, using today's day plus 2. Months are counted across years.
	 */
	private int iscansearch(List<Integer> list) {
		int flag = 0;
		Calendar tempc = Calendar.getInstance();
		// m counts the current month on the start year's scale, so a start in last year lies 12
		// months further back. With today 2014-03-10, the start 2014/01/15 gives 3-1 = 2 and 15 >=
		// 12, so it is allowed. The start 2014/01/11 fails the day limit. The start 2013/12/20
		// gives 15-12 = 3 and is rejected.
		int m = (tempc.get(Calendar.YEAR) - list.get(0)) * 12 + tempc.get(Calendar.MONTH) + 1;
		int d = tempc.get(Calendar.DAY_OF_MONTH) + 2;
		if ((m - list.get(1)) == 0 && (d >= list.get(2))) {
			flag = 0;
		} else if ((m - list.get(1)) == 1) {
			flag = 0;
		} else if ((m - list.get(1)) == 2 && (d <= list.get(2))) {
			flag = 0;
		} else {
			flag = 1;
		}

		return flag;
	}

	@Override
	protected void destroy() {
		// Removes the receiver registered in create, so broadcasts stop reaching this fragment
		// after destroy.
		getContext().unregisterReceiver(cardReceiver);
	}
}
