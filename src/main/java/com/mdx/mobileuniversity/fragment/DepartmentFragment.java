/*
 * Lists department phone contacts in an expandable list. create requests the contact list with
 * getdata as the named callback. getdata turns each contact group into a Departments entry holding
 * one Department per contact, built from the contact's name, description and phone list, and then
 * attaches a new DepartAdapter. setActionBar sets the title, and onResume and onPause report the
 * page to Umeng analytics.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ExpandableListView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.DepartAdapter;
import com.mdx.mobileuniversity.struct.Department;
import com.mdx.mobileuniversity.struct.Departments;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFragment extends MFragment {
	private ExpandableListView listView;
	private List<Departments> list;
	private DepartAdapter adapter;
	private List<Department> mlist;
	private List<MSystem.MContacts.Builder> templist;

	@Override
	protected void create(Bundle saveInstanceState) {

		setContentView(R.layout.frg_departmentcall);

		listView = (ExpandableListView) findViewById(R.id.departlist);
		list = new ArrayList<Departments>();
		ApisFactory.getApiMContacts().load(getContext(), this, "getdata");

	}

	public void getdata(MSystem.MContactList.Builder builder, Son son) {
		templist = builder.getListBuilderList();
		for (int i = 0; i < templist.size(); i++) {
			// A new child list for each group keeps groups from sharing contacts; for example,
			// groups of 3 and 2 contacts give two Departments with 3 and 2 children.
			mlist = new ArrayList<Department>();
			for (int j = 0; j < templist.get(i).getContactList().size(); j++) {
				mlist.add(new Department(templist.get(i).getContactBuilderList()
						.get(j).getName(), templist.get(i)
						.getContactBuilderList().get(j).getDesc(), templist
						.get(i).getContactBuilderList().get(j).getPhoneList()));

			}
			list.add(new Departments(templist.get(i).getName(),mlist, false));

		}
		adapter = new DepartAdapter(getContext());
		adapter.setDataRes(list);
		// A null group indicator removes the default expand arrow from each group row.
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
	}

	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setTitle("部门电话");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("部门电话");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("部门电话");
		MobclickAgent.onPause(getActivity());
	}
}
