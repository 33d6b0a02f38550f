/*
 * Shows a campus card's transaction history for a date range, ten records per page, with the
 * holder's name and balance. On creation it shows the cached history, then either opens the login
 * dialog or queries the last seven days with saved credentials. A login result arrives as an
 * "SCARD" broadcast, which stores the credentials in fields and restarts the query. Each request
 * names getdata as its callback. getdata resets the list on page 0, appends rows, and advances
 * page when a full page of ten arrives. Dates are kept as "yyyy/MM/dd" strings but shown as
 * "MM月dd日", so the search button rebuilds the year from the labels.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.SchoolCardAdapter;
import com.mdx.mobileuniversity.dialog.DateSelectDialog;
import com.mdx.mobileuniversity.dialog.MprogressDialog;
import com.mdx.mobileuniversity.dialog.SchoolCardDialog;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchoolECardFragment extends MFragment {
	private View back;
	private View profile;
	private TextView nametext;
	private TextView moneyText;
	private TextView beginText;
	private TextView endText;
	private TextView yue;
	private TextView yuan;
	private LinearLayout search;
	private ListView lv;
	private String name;
	private String account;
	private String password;
	private String money;
	private List<MSystem.MCard.Builder> mList;
	private SchoolCardAdapter adapter;
	private Calendar cal;
	private String beginyear;
	private String endyear;
	private String mbegin;
	private String mend;
	/**
	 * Month lengths for common and leap years, indexed by month minus one; only sevenDaysbefore
	 * reads them.
	 */
	private int[] days = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private int[] rdays = new int[] { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private MprogressDialog mdialog;
	/**
	 * Becomes true once a page with fewer than ten records arrives, which stops scroll-triggered
	 * loading.
	 */
	private boolean isloadFinished;
	/**
	 * Zero-based page index sent to the server; 0 also tells getdata to clear the list and refresh
	 * the balance.
	 */
	private int page = 0;
	private SharedPreferences userinfo;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_schoolcard);
		back = findViewById(R.id.schoolcard_back);
		profile = findViewById(R.id.schoolcard_profile);
		nametext = (TextView) findViewById(R.id.schoolcard_name);
		moneyText = (TextView) findViewById(R.id.schoolacrd_money);
		beginText = (TextView) findViewById(R.id.sc_begintime);
		endText = (TextView) findViewById(R.id.sc_endtime);
		lv = (ListView) findViewById(R.id.sclist);
		search = (LinearLayout) findViewById(R.id.sc_search);
		yue = (TextView) findViewById(R.id.sc_yue);
		yuan = (TextView) findViewById(R.id.sc_yuan);
		cal = Calendar.getInstance();
		mList = new ArrayList<MSystem.MCard.Builder>();
		adapter = new SchoolCardAdapter(getContext(), mList);
		lv.setAdapter(adapter);
		String temp = "1995" + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH);
		final DateSelectDialog beginDialog = new DateSelectDialog(
				getContext(), temp);
		final DateSelectDialog endDialog = new DateSelectDialog(getContext(),
				temp);
		mdialog = new MprogressDialog(getContext(), R.style.mprogress_dialog);
		IntentFilter itf = new IntentFilter();
		itf.addAction("SCARD");
		// "SCARD" comes from this app's own login dialog: not exported where the platform asks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(cardReceiver, itf,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(cardReceiver, itf);
		}
		userinfo = getContext().getSharedPreferences("sc_userinfo",
				Context.MODE_PRIVATE);

		// Show the cached card history first
		MSystem.MCardList.Builder builder = MSystem.MCardList.newBuilder();
		// Fills the builder from the "schoolcard" cache that getdata writes after each error-free
		// first page.
		Helper.readBuilder("schoolcard", builder);
		// page is still 0 here, so this call clears the list and shows the cached total before any
		// request is made.
		getdata(builder, new Son());
		// The "name" key holds the login account and the "account" key holds the label text, as
		// read below.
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
		beginText.setText(dateForm(sevenDaysbefore()));
		endText.setText(dateForm(Nowdate()));
		// mbegin and mend are the range that scroll paging reuses, so they must match the labels
		// set above.
		mbegin = sevenDaysbefore();
		mend = Nowdate();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page = 0;
				// mbegin and mend are reassigned before the range is checked, so later scroll
				// paging uses them even if this search is rejected.
				mbegin = withYear(changdate(beginText.getText().toString()));
				mend = withYear(changdate(endText.getText().toString()));
				String[] t1 = mbegin.split("/");
				String t2s[] = mend.split("/");
				List<Integer> beginlist = new ArrayList<Integer>();
				List<Integer> endlist = new ArrayList<Integer>();
				beginlist.add(Integer.parseInt(t1[0]));
				beginlist.add(Integer.parseInt(t1[1]));
				beginlist.add(Integer.parseInt(t1[2]));
				endlist.add(Integer.parseInt(t2s[0]));
				endlist.add(Integer.parseInt(t2s[1]));
				endlist.add(Integer.parseInt(t2s[2]));
				// Both checks must pass: begin is not after end, and begin lies inside the window
				// allowed by iscansearch.
				if (isRight(beginlist, endlist) == 1
						&& iscansearch(beginlist) == 0) {
					mdialog.show();
					apiaction(withYear(changdate(beginText.getText().toString())), withYear(changdate(endText.getText().toString())));
				} else {
					Helper.toast("时间不符合规范或时间跨度超过两个月",
							getContext());
					// the earliest start allowed: two months back, two days on
					Calendar first = (Calendar) cal.clone();
					// The rejected begin label is replaced with the earliest start iscansearch
					// accepts; cal was taken at creation, so this is measured from that moment.
					first.add(Calendar.MONTH, -2);
					first.add(Calendar.DAY_OF_MONTH, 2);
					beginText.setText(dateForm(changeDataform(
							first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1,
							first.get(Calendar.DAY_OF_MONTH))));
				}
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped with the last row visible,
				// using the page that getdata advanced.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					if (!isloadFinished) {
						mdialog.show();
						apiaction(mbegin,
								mend);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		beginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				beginDialog.show();
				// The listener is replaced on every click, and the dialog's "y-m-d" string is
				// split into numbers for padding.
				beginDialog.onSelected = new DateSelectDialog.OnSelected() {

					@Override
					public void onSelected(Dialog diglog, String date) {
						String[] time = date.split("-");
						int y = Integer.parseInt(time[0]);
						int m = Integer.parseInt(time[1]);
						int d = Integer.parseInt(time[2]);
						beginText.setText(dateForm(changeDataform(
								y, m, d)));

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
					public void onSelected(Dialog diglog, String date) {
						String[] time = date.split("-");
						int y = Integer.parseInt(time[0]);
						int m = Integer.parseInt(time[1]);
						int d = Integer.parseInt(time[2]);
						// biggerthannow returns 1 for today as well as for later days, so any end
						// on or after today becomes today.
						if (biggerthannow(y, m, d) == 1) {
							endText.setText(dateForm(Nowdate()));
						} else {

							endText.setText(dateForm(changeDataform(
									y, m, d)));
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

	/**
	 * Sends page as a string, together with the account and password fields set from preferences
	 * or the broadcast.
	 */
	private void apiaction(String tbegin, String tend) {
		ApisFactory
				.getApiMCardHistory()
				.load(getContext(), this, "getdata", tbegin, tend,
						account, password, page + "");
	}

	public void getdata(MSystem.MCardList.Builder builder, Son son) {
		// Only the first page resets the list, updates the balance label and saved "money" from
		// the first record, and refreshes the cache.
		if (page == 0) {
			mList.clear();
			if (builder.getCardBuilderList().size() > 0) {
				moneyText
						.setText(builder.getCardBuilderList().get(0).getTotal());
				userinfo.edit()
						.putString(
								"money",
								builder.getCardBuilderList().get(0).getTotal())
						.commit();

			}
			if (son.getError() == 0)
				Helper.saveBuilder("schoolcard", builder);
		}
		if (son.getError() == 0) {
			// A full page of exactly ten means more may follow, so page moves on; a shorter page,
			// including an empty one, ends paging.
			if (builder.getCardBuilderList().size() == 10) {
				mList.addAll(builder.getCardBuilderList());
				isloadFinished = false;
				page++;
				mdialog.dismiss();
			} else {
				mList.addAll(builder.getCardBuilderList());
				isloadFinished = true;
				mdialog.dismiss();
			}
		} else {
			Helper.toast("显示错误", getContext());
			mdialog.dismiss();
		}
		adapter.notifyDataSetChanged();

	}

	private void showDialog() {
		SchoolCardDialog dialog = new SchoolCardDialog(getContext(),
				R.style.Dialog);
		dialog.show();
	}

	private BroadcastReceiver cardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SCARD")) {

				// The extras use the same key names as the preferences: "name" becomes account and
				// "account" becomes the label text.
				account = intent.getStringExtra("name");
				password = intent.getStringExtra("password");
				name = intent.getStringExtra("account");
				money = intent.getStringExtra("money");
				// Without the "automatic" preference the saved login is erased, so the next
				// creation opens the login dialog again.
				if (!userinfo.getBoolean("automatic", false)) {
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
			// Everything from here runs for any delivered intent and restarts the query at page 0
			// over the last seven days.
			mdialog.show();
			mList.clear();
			page = 0;
			endText.setText(dateForm(Nowdate()));
			beginText.setText(dateForm(sevenDaysbefore()));
			mbegin = sevenDaysbefore();
			mend = Nowdate();
			apiaction(sevenDaysbefore(), Nowdate());
		}
	};

	/**
	 * Gregorian leap-year rule: divisible by 4, except century years that are not divisible by
	 * 400.
	 */
	private boolean isrun(int cal_year) {
		return cal_year % 4 == 0 && (cal_year % 100 != 0 || cal_year % 400 == 0);
	}

	/**
	 * Zero-pads month and day to two digits, for example (y, 3, 5) gives "y/03/05"; dateForm
	 * depends on these fixed positions.
	 */
	public String changeDataform(int cal_year, int cal_month, int cal_day) {
		String temp;
		if (cal_month < 10 && cal_day < 10)
			temp = cal_year + "/" + "0" + cal_month + "/" + "0" + cal_day;
		else if (cal_month < 10 && cal_day >= 10)
			temp = cal_year + "/" + "0" + cal_month + "/" + cal_day;
		else if (cal_month >= 10 && cal_day < 10)
			temp = cal_year + "/" + cal_month + "/" + "0" + cal_day;
		else
			temp = cal_year + "/" + cal_month + "/" + cal_day;
		return temp;
	}

	public String Nowdate() {
		Calendar cal = Calendar.getInstance();
		int cal_year = cal.get(Calendar.YEAR);
		int cal_month = cal.get(Calendar.MONTH) + 1;
		int cal_day = cal.get(Calendar.DAY_OF_MONTH);
		return changeDataform(cal_year, cal_month, cal_day);
	}

	/**
	 * Returns the date six days before today, which is the start of an inclusive seven-day range.
	 * When the day is below 7, it borrows from the previous month: on day 3 of month 3 in a common
	 * year this gives days[1] - 3, which is 25, so month 2 day 25. Month 1 falls back to day 31 of
	 * month 12 of the previous year, and days[0] holds that 31.
	 */
	public String sevenDaysbefore() {
		Calendar cal = Calendar.getInstance();
		int cal_year = cal.get(Calendar.YEAR);
		int cal_month = cal.get(Calendar.MONTH) + 1;
		int cal_day = cal.get(Calendar.DAY_OF_MONTH);
		if (cal_day >= 7)
			return changeDataform(cal_year, cal_month, cal_day - 6);
		else {
			if (cal_month > 1) {
				if (isrun(cal_year))
					return changeDataform(cal_year, cal_month - 1,
							rdays[cal_month - 2] - (6 - cal_day));
				else
					return changeDataform(cal_year, cal_month - 1,
							days[cal_month - 2] - (6 - cal_day));
			} else {
				return changeDataform(cal_year - 1, 12, days[cal_month - 1]
						- (6 - cal_day));
			}
		}
	}

	private String dateForm(String time) {
		// Reads characters 5–7 as the month and 8–10 as the day of a padded "yyyy/MM/dd" string.
		return time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
	}

	private String changdate(String s) {
		// Reverses dateForm: "MM月dd日" has the month at 0–2 and the day at 3–5 because 月 takes
		// index 2.
		return s.substring(0, 2) + "/" + s.substring(3, 5);
	}

	/**
	 * Puts the year before a "MM/dd" date of the labels, which show none: a month after this one
	 * is last year's.
	 */
	private String withYear(String s) {
		int y = cal.get(Calendar.YEAR);
		return (Integer.parseInt(s.substring(0, 2)) > cal.get(Calendar.MONTH) + 1 ? y - 1 : y) + "/" + s;
	}

	/**
	 * Returns 1 when begin is not later than end, otherwise 0.
	 */
	private int isRight(List<Integer> begin, List<Integer> end) {
		int y1 = begin.get(0);
		int m1 = begin.get(1);
		int d1 = begin.get(2);
		int y2 = end.get(0);
		int m2 = end.get(1);
		int d2 = end.get(2);
		if (y1 < y2)
			return 1;
		else if (y1 == y2 && m1 < m2)
			return 1;
		else if (y1 == y2 && m1 == m2 && d1 <= d2)
			return 1;
		else
			return 0;

	}

	/**
	 * Returns 0 only for dates strictly before today as of creation, else 1.
	 */
	private int biggerthannow(int y, int m, int d) {
		int ny = cal.get(Calendar.YEAR);
		int nm = cal.get(Calendar.MONTH) + 1;
		int nd = cal.get(Calendar.DAY_OF_MONTH);
		if (y < ny)
			return 0;
		else if (y == ny && m < nm)
			return 0;
		else if (y == ny && m == nm && d < nd)
			return 0;
		else
			return 1;
	}

	/**
	 * 是否符合查询规范0为可查，1为不可查 (months counted across years)
	 */
	private int iscansearch(List<Integer> list) {
		Calendar tempc = Calendar.getInstance();
		// m minus the begin month is the number of whole months from begin to now, counted across
		// years. With today as day 10, d is 12. Begin two months back is accepted from day 12 on,
		// any day one month back is accepted, and the current month is accepted up to day 12.
		// Later begins give a negative difference and are refused.
		int m = (tempc.get(Calendar.YEAR) - list.get(0)) * 12 + tempc.get(Calendar.MONTH) + 1;
		int d = tempc.get(Calendar.DAY_OF_MONTH) + 2;
		if (m - list.get(1) == 0 && d >= list.get(2))
			return 0;
		else if (m - list.get(1) == 1)
			return 0;
		else if (m - list.get(1) == 2 && d <= list.get(2))
			return 0;
		else
			return 1;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one in onPause, so the analytics pair the start with the end
		// of this page.
		MobclickAgent.onPageStart("一卡通");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("一卡通");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	protected void destroy() {
		// Removes the receiver that create registered, so broadcasts stop reaching a destroyed
		// fragment.
		getContext().unregisterReceiver(cardReceiver);
	}

}
