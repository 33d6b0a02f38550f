/*
 * Shows the course grades for one term fetched with a login. create reads the term link and
 * credentials from the hosting activity's intent and sends a single request, passing getdata as
 * the callback name. getdata turns each returned course into a Course row, marked by whether its
 * type is nonzero, and attaches a new adapter. If nothing comes back it shows a toast instead.
 * setActionBar replaces the bar with a header holding back, a login button and a title.
 */
package com.mdx.mobileuniversity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.ScoreAdapter;
import com.mdx.mobileuniversity.dialog.SearchGPALoginDialog;
import com.mdx.mobileuniversity.struct.Course;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ShowToast", "UseSparseArrays" })
public class ScoreFragment extends MFragment{
	private MPageListView scorelv;
	private ScoreAdapter adapter;
	private List<Course> mlist;
	private String account;
	private String password;
	private String termURL;
	
	@SuppressLint("UseSparseArrays")
	@Override
	protected void create(Bundle saveInstanceState) {
		setContentView(R.layout.frg_scorelist);
		scorelv = (MPageListView) findViewById(R.id.scorelist);
		mlist = new ArrayList<Course>();
		// getStringExtra returns null for any extra the launching intent lacks, and the nulls are
		// passed to the request unchanged.
		termURL=getActivity().getIntent().getStringExtra("termURL");
		account=getActivity().getIntent().getStringExtra("name");
		password=getActivity().getIntent().getStringExtra("password");
		
		ApisFactory.getApiMGradeSearch().load(getContext(), this, "getdata", account, password, termURL);
	}

	public void getdata(MSystem.MCourseList.Builder build, Son s) {
		List<MSystem.MCourse.Builder> list = build.getCourseBuilderList();
		// An empty result leaves the list and adapter untouched and only shows the hint toast.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// The last Course argument is true for any nonzero type and false for type 0; the
				// other fields are copied as strings.
				if (list.get(i).getType() != 0) {
					mlist.add(new Course(list.get(i).getName().toString(), list
							.get(i).getType(), list.get(i).getGrade()
							.toString(), list.get(i).getPoint().toString(),
							true));

				} else {
					mlist.add(new Course(list.get(i).getName().toString(), list
							.get(i).getType(), list.get(i).getGrade()
							.toString(), list.get(i).getPoint().toString(),
							false));
				}
			}
			// mlist is never cleared, so a second delivery would append to the rows already shown.
			adapter=new ScoreAdapter(getContext(), mlist);
			scorelv.setAdapter(adapter);
		} else {
			Helper.toast("教务系统无显示，请使用电脑登陆您的教务系统，确认是否可以成功查看成绩！",getContext());
		}
	
	}
	
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// The custom view fills the bar because home-as-up and the title were turned off above.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_header_searchgpa, null);
		actionBar.setCustomView(view, layout);
		
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		Button button = (Button) view.findViewById(R.id.submit);
		button.setBackgroundResource(R.drawable.bt_profile);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the login dialog again from the header button; this fragment does not
				// reload by itself afterwards.
				SearchGPALoginDialog dialog = new SearchGPALoginDialog(getContext(),
						R.style.Dialog);
				dialog.show();
			}
		});
		((TextView) view.findViewById(R.id.title)).setText("成绩查询");
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Starts the page view named "成绩查询" that onPause ends.
		MobclickAgent.onPageStart("成绩查询");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd("成绩查询");
		MobclickAgent.onPause(getActivity());
	}
}
