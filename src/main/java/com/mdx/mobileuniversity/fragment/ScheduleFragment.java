/*
 * Shows a weekly class timetable. Class data cached under the key "getSchedule" is loaded into a
 * ScheduleLayout inside the scroll view, seven day labels are filled from the data's date, and the
 * action bar subtitle shows the teaching week. On create the fragment registers a receiver for the
 * "ADDCLASS" broadcast, requests the current week and reads the cache. getNowWeek and getSchedule
 * both save their result back under the same key. A ScheduleLoginDialog opens when there is no
 * stored account and no cached class, when an empty result comes with an image, or from the action
 * bar button. subtitle is assigned only in setActionBar, so that must run before getSchedule or
 * getNowWeek.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.smoothprogress.SmoothProgressBar;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dialog.ScheduleLoginDialog;
import com.mdx.mobileuniversity.widget.ScheduleLayout;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.mobile.api.proto.MSystem.MClassList;
import com.mobile.api.proto.MSystem.MRet;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleFragment extends MFragment {

    private ScheduleLayout schedule;
    private ScrollView scrollLayout;
    private TextView subtitle;
    private Button addbutton;
    /**
     * Header labels from Monday (index 0) to Sunday (index 6), filled and highlighted by setValue.
     */
    private TextView[] weeks = new TextView[7];
    private TextView mFirst;
    /**
     * Filled from the cache in create; dataload checks its class list and getNowWeek updates its
     * week.
     */
    private MClassList.Builder classes;

    public SmoothProgressBar smoothProgressBar;

    /**
     * On ADDCLASS it rereads the stored account, clears the layout and rebuilds it from the cache
     * with a fresh builder and a new Son. It then calls onResume so the analytics page start is
     * recorded again.
     */
    private BroadcastReceiver addClassReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ADDCLASS")) {

                F.Account = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).getString("schedule_account", "");
                schedule.init();
                getSchedule(MClassList.newBuilder(), new Son());
                onResume();
            }
        }
    };

    @Override
    protected void create(Bundle saveInstanceState) {
        setContentView(R.layout.frg_schedule);
        IntentFilter itf = new IntentFilter();
        itf.addAction("ADDCLASS");
        // "ADDCLASS" comes from this app's own screens: not exported where the platform asks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(addClassReceiver, itf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(addClassReceiver, itf);
        }
        smoothProgressBar = (SmoothProgressBar) findViewById(R.id.smoothprocessbar);
        smoothProgressBar.setIndeterminate(true);
        setId("ScheduleFragment");
        scrollLayout = (ScrollView) findViewById(R.id.scrollView);
        // Starts with an empty builder; getSchedule later replaces its contents through
        // schedule.set.
        schedule = new ScheduleLayout(getContext(), MClassList.newBuilder());
        // Requests the current teaching week, passing this fragment and the method name
        // getNowWeek, whose parameters are (MRet.Builder, Son).
        ApisFactory.getApiMWeek().load(getContext(), this, "getNowWeek");
        scrollLayout.addView(schedule);
        addbutton = (Button) findViewById(R.id.addbutton);
        mFirst = (TextView) findViewById(R.id.first);
        weeks[0] = (TextView) findViewById(R.id.weekm);
        weeks[1] = (TextView) findViewById(R.id.weekt);
        weeks[2] = (TextView) findViewById(R.id.weekw);
        weeks[3] = (TextView) findViewById(R.id.weekth);
        weeks[4] = (TextView) findViewById(R.id.weekf);
        weeks[5] = (TextView) findViewById(R.id.weeks);
        weeks[6] = (TextView) findViewById(R.id.weeksu);
        // The labels in weeks must already be found at this point, since getSchedule calls
        // setValue, which writes into every label.
        classes = MClassList.newBuilder();
        getSchedule(classes, new Son());
        addbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                F.startActivity(getActivity(), ScheduleEditFragment.class, 0, null);
            }
        });
        // Runs after the cache has been read into classes, so the empty-list check sees cached
        // classes.
        dataload();
    }

    public void dataload() {
        F.Account = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).getString("schedule_account", "");
        // A stored account or any cached class is enough to keep the login dialog closed.
        if (TextUtils.isEmpty(F.Account) && classes.getClassBuilderList().size() == 0) {
            ScheduleLoginDialog sld = new ScheduleLoginDialog(getContext(), this);
            sld.show();
        }
    }

    public void getNowWeek(MRet.Builder mret, Son son) {
        subtitle.setText("第" + mret.getCode() + "周");
        // Only a changed week is written back. For example, cached week 5 and server code 6 set
        // week 6, save the cache and redraw the existing classes.
        int oldWeek = classes.getWeek();
        if (oldWeek != mret.getCode()) {
            classes.setWeek(mret.getCode());
            Helper.saveBuilder("getSchedule", classes);
            Log.d("xxx", mret.getCode() + "");
            // The redraw is skipped while the layout holds no classes.
            if (schedule.mBuild.getClassList().size() > 0) {
                schedule.initData(schedule.mBuild);
            }
        }
    }

    public void getSchedule(MClassList.Builder mclass, Son son) {
        // Reads the cache under the same key that this method and getNowWeek write to.
        Helper.readBuilder("getSchedule", mclass);
        subtitle.setText("第" + mclass.getWeek() + "周");
        // Only a nowTime that is already present is replaced with today's date in yyyy-MM-dd form,
        // so setValue then labels the current week.
        if (mclass.hasNowTime()) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            mclass.setNowTime(df.format(new Date()));
        }
        setValue(mclass);
        // With no classes the toast is always shown. The login dialog with the image bytes is
        // opened as well only when the request had no error and image bytes were returned.
        if (mclass.getClassCount() == 0) {
            if (son.getError() == 0 && mclass.getImg().size() > 0) {
                ScheduleLoginDialog sld = new ScheduleLoginDialog(getContext(), this);
                sld.setImg(mclass.getImg().toByteArray());
                sld.show();
            }
            Helper.toast("教务系统无显示，请使用电脑登陆您的教务系统，确认是否可以成功查看课程，或者点击“+”进行手动添加！", getContext());
        }
        // The saved copy includes the refreshed nowTime.
        Helper.saveBuilder("getSchedule", mclass);
        // The layout is first given an empty list and then mclass.
        schedule.set(MSystem.MClassList.newBuilder());
        schedule.set(mclass);
    }

    /**
     * Fills the seven day labels for the week that contains the data's nowTime, or today if
     * nowTime is empty or unparsable, and highlights that day.
     */
    public void setValue(MClassList.Builder mclass) {
        Calendar mCalendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(mclass.getNowTime())) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                // On a parse failure the calendar keeps the current time.
                mCalendar.setTimeInMillis(df.parse(mclass.getNowTime()).getTime());
            } catch (ParseException e) {

            }
        }
        // Calendar numbers Sunday as 1 through Saturday as 7, so this maps Monday to 0 and Sunday
        // to 6; for example, Wednesday (4) becomes 2.
        int week = mCalendar.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SUNDAY) {
            week = 6;
        } else {
            week -= 2;
        }
        // The month is taken from the marked day, before stepping back to Monday.
        mFirst.setText((mCalendar.get(Calendar.MONTH) + 1) + "月");

        // Steps back to Monday. For example, Wednesday the 10th moves back 2 days to Monday the
        // 8th, and the labels read 8 to 14.
        mCalendar.add(Calendar.DATE, -week);

        for (int i = 0; i < weeks.length; i++) {
            weeks[i].setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "\n" + getWeek(i));
            // Resetting every label to white clears the previous highlight.
            weeks[i].setBackgroundColor(Color.WHITE);
            mCalendar.add(Calendar.DATE, 1);
        }

        weeks[week].setBackgroundColor(0xffffd7ff);
    }

    /**
     * Returns the short day name for indices 0 (Monday) to 6 (Sunday); any other index gives an
     * empty string.
     */
    private String getWeek(int week) {
        String s = "";
        switch (week) {
            case 0:
                s = "周一";
                break;
            case 1:
                s = "周二";
                break;
            case 2:
                s = "周三";
                break;
            case 3:
                s = "周四";
                break;
            case 4:
                s = "周五";
                break;
            case 5:
                s = "周六";
                break;
            case 6:
                s = "周日";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Replaces the title with a custom view. Back and title both finish the activity, and the
     * submit button becomes a profile icon that opens the login dialog.
     */
    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(R.layout.item_headersbutton, null);
        view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        actionBar.setCustomView(view, layout);
        Button button = (Button) view.findViewById(R.id.submit);
        // The text is cleared so only the profile drawable shows.
        button.setText("");
        button.setBackgroundResource(R.drawable.bt_profile);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScheduleLoginDialog sld = new ScheduleLoginDialog(getContext(), ScheduleFragment.this);
                sld.show();
            }
        });
        view.findViewById(R.id.title).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText("课程表");
        // This is the only place subtitle is assigned.
        subtitle = (TextView) view.findViewById(R.id.subtitle);
    }

    @Override
    public void show() {
        // The progress bar serves as the loading indicator: show, dismiss and isShowing all work
        // through its visibility.
        smoothProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        smoothProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return smoothProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void disposeMsg(int type, Object obj) {
        // Any message, whatever its type or object, reruns the login check.
        dataload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("课程表"); // 统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课程表");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    protected void destroy() {
        // Unregisters the receiver registered in create.
        getContext().unregisterReceiver(addClassReceiver);
    }
}
