/*
 * Shows the user's terms for grade lookup as a list and keeps them in the default
 * SharedPreferences so they can be rebuilt without another request. On create it reads stored
 * credentials and either opens TermListDialog or requests the term list, whose reply arrives in
 * getdata. getdata saves each term name and URL under indexed keys plus a count. onResume rebuilds
 * the list from those keys each time the page shows. A "TERM" broadcast replaces the held
 * credentials and rebuilds the same way, and onDestroy clears the stored credentials and count
 * unless the "automatic" preference is on.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.SearchGPAAdapter;
import com.mdx.mobileuniversity.dialog.TermListDialog;
import com.mdx.mobileuniversity.struct.Term;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchGPAFragment extends MFragment {
    private MPageListView listView;
    private List<Term> list;
    /**
     * Receives the credentials sent with a "TERM" broadcast. Calling onResume() here reuses its
     * rebuild of the list from the saved term keys, with no new network request.
     */
    private BroadcastReceiver termReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TERM")) {
                account = intent.getStringExtra("name");
                password = intent.getStringExtra("password");
                code = intent.getStringExtra("code");
                onResume();
            }
        }
    };
    private double ratioV;
    private double ratioR;
    /**
     * Default SharedPreferences. They hold the credentials ("schedule_xuehao", "schedule_mima"),
     * per-term "xueqiID"+i and "xueqiURL"+i, and the count "xueqinum".
     */
    private SharedPreferences userinfo;
    private String account;
    private String password;
    private String code;

    @Override
    protected void create(Bundle saveInstanceState) {
        setContentView(R.layout.frg_searchgpa);
        listView = (MPageListView) findViewById(R.id.xueqilist);
        listView.setDividerHeight(0);
        // The receiver is registered on the hosting activity, and onDestroy unregisters it from
        // that same activity.
        IntentFilter itf = new IntentFilter();
        itf.addAction("TERM");
        // "TERM" comes from this app's own login dialog: not exported where the platform asks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(termReceiver, itf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(termReceiver, itf);
        }

        userinfo = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT);
        account = userinfo.getString("schedule_xuehao", "");
        password = userinfo.getString("schedule_mima", "");
        // The dialog opens only when both stored values are empty. If just one is empty, the
        // request is still sent with the other.
        if (account.equals("") && password.equals("")) {
            showDialog();
        } else {
            // The string "getdata" matches the callback method below, which receives the reply for
            // this request.
            ApisFactory.getApiMTermList().load(getContext(), this, "getdata",
                    null, account, password, 0.0, 0.0);
        }

    }

    public void getdata(MSystem.MTermList.Builder builder, Son son) {

        // A reply that carries an image reopens the credentials dialog and leaves the list and the
        // saved terms as they were.
        if (builder.hasImg()) {
            showDialog();
        } else {
            MSystem.MTermList.Builder builder1 = (MSystem.MTermList.Builder) son
                    .getBuild();
            list = new ArrayList<Term>();
            // With up to 10 terms the loop always runs 10 times and pads with blank Term rows. For
            // example, 7 terms gives 7 real rows and 3 blank ones, but only indexes 0 to 6 are
            // written to preferences.
            if (builder1.getTermBuilderList().size() < 11) {
                for (int i = 0; i < 10; i++) {
                    if (i < builder1.getTermBuilderList().size()) {
                        list.add(
                                new Term(builder1.getTermBuilderList().get(i)
                                        .getName().toString(), builder1
                                        .getTermBuilderList().get(i).getUrl()
                                        .toString()));
                        // Each commit() writes to disk synchronously. This branch makes two
                        // separate edits per term.
                        userinfo.edit()
                                .putString(
                                        "xueqiID"
                                                + i,
                                        builder1.getTermBuilderList().get(i)
                                                .getName().toString()).commit();
                        userinfo.edit()
                                .putString(
                                        "xueqiURL"
                                                + i,
                                        builder1.getTermBuilderList().get(i)
                                                .getUrl().toString()).commit();
                    } else {
                        list.add(new Term("", ""));
                    }
                }
            } else {
                // With 11 or more terms every term is listed and saved, with no padding.
                for (int i = 0; i < builder1.getTermBuilderList().size(); i++) {
                    list.add(
                            new Term(builder1.getTermBuilderList().get(i)
                                    .getName().toString(), builder1
                                    .getTermBuilderList().get(i).getUrl()
                                    .toString()));
                    userinfo.edit()
                            .putString("xueqiID" + i, builder1.getTermBuilderList().get(i).getName().toString())
                            .putString("xueqiURL" + i, builder1.getTermBuilderList().get(i).getUrl().toString()).commit();
                }
            }
            // The count saved is the real term count, not the padded row count. So the 7-term
            // example saves 7, and onResume later rebuilds 7 rows without the blanks.
            userinfo.edit()
                    .putInt("xueqinum", builder1.getTermBuilderList().size())
                    .commit();
            // The adapter gets the credentials held in the fields, which may come from the stored
            // values or from a "TERM" broadcast.
            SearchGPAAdapter adapter = new SearchGPAAdapter(getContext(), list, account,
                    password);
            listView.setAdapter(adapter);
        }
    }

    public void showDialog() {
        TermListDialog dialog = new TermListDialog(getContext(), R.style.Dialog);
        dialog.show();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("成绩查询");
        MobclickAgent.onResume(getActivity());
        // A count of 0 means either no term list was ever saved or onDestroy reset it. Any old
        // "xueqiID"/"xueqiURL" keys are then ignored.
        int termCount = userinfo.getInt("xueqinum", 0);
        if (termCount > 0) {
            List<Term> tlist = new ArrayList<Term>();
            for (int i = 0; i < termCount; i++) {
                tlist.add(
                        new Term(userinfo.getString("xueqiID" + i, ""),
                                userinfo.getString("xueqiURL" + i, "")));
            }
            // Unlike getdata, this path reads the credentials from preferences rather than from
            // the fields.
            SearchGPAAdapter adapter = new SearchGPAAdapter(getContext(), tlist,
                    userinfo.getString("schedule_xuehao", ""),
                    userinfo.getString("schedule_mima", ""));
            listView.setAdapter(adapter);
        } else {
            // With no saved terms the list is cleared by setting an empty adapter.
            List<Term> tlist = new ArrayList<Term>();
            SearchGPAAdapter adapter = new SearchGPAAdapter(getContext(), tlist, account,
                    password);
            listView.setAdapter(adapter);
        }
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(termReceiver);
        // "automatic" defaults to true, so the data is cleared only when it was explicitly stored
        // as false. The next create then finds empty credentials and opens the dialog.
        if (!userinfo.getBoolean("automatic", true)) {
            userinfo.edit().putString("schedule_xuehao", "").commit();
            userinfo.edit().putString("schedule_mima", "").commit();
            userinfo.edit().putInt("xueqinum", 0).commit();
        }

    }

    /**
     * Puts a custom right-aligned header in the action bar. Its back button finishes the activity,
     * and its submit button opens the same TermListDialog as showDialog().
     */
    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_header_searchgpa, null);
        actionBar.setCustomView(view, layout);

        view.findViewById(R.id.back).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

        Button button = (Button) view.findViewById(R.id.submit);
        button.setBackgroundResource(R.drawable.bt_profile);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TermListDialog dialog = new TermListDialog(getContext(), R.style.Dialog);
                dialog.show();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText("成绩查询");
    }

    public void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume, using the same page name.
        MobclickAgent.onPageEnd("成绩查询");
        MobclickAgent.onPause(getActivity());
    }
}
