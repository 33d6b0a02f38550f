/*
 * Backs an expandable list of departments: each group is a Departments entry, and its children are
 * the Department items from that entry's getDepartment list. Group and child rows are inflated
 * from layouts and filled with name, description and phone text, and the group arrow drawable
 * follows the expanded state. Group and child ids are the positions themselves.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.struct.Department;
import com.mdx.mobileuniversity.struct.Departments;

import java.util.ArrayList;
import java.util.List;

public class DepartAdapter extends BaseExpandableListAdapter {
	private List<Departments> mdata;
	private Context mcontext;
	private LayoutInflater mInflater;

	public DepartAdapter(Context context) {
		mcontext = context;
		mInflater = LayoutInflater.from(mcontext);
		mdata = new ArrayList<Departments>();
	}

	/**
	 * Replaces the whole list by reference; group and child counts are read from it on each call.
	 */
	public void setDataRes(List<Departments> data) {
		mdata = data;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Department getChild(
			int groupPosition, int childPositon) {
		return mdata.get(groupPosition).getDepartment().get(childPositon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, since every group starts again at 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Department data = getChild(groupPosition, childPosition);
		View view = mInflater.inflate(R.layout.item_phonelist, null);
		PhoneHolder holder = new PhoneHolder();
		holder.departmentName = (TextView) view.findViewById(R.id.phone_name);
		holder.departmentDesc = (TextView) view.findViewById(R.id.phone_desc);
		holder.phone = (TextView) view.findViewById(R.id.phone_phone);
		holder.departmentName.setText(data.getName());
		holder.departmentDesc.setText(data.getDesc());
        String temp="";
		// Phone numbers are joined with no separator, e.g. ["123", "456"] gives "123456"; an empty
		// list leaves the text empty.
		for (int i=0;i<data.getPhone().size();i++){
	      temp+=data.getPhone().get(i);
		}
		holder.phone.setText(temp);
		return view;
	}
     //  判断子菜单是不是可选择的，这里全部都是可选择的
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPositon) {
		// groupPositon must be a valid index into mdata, or the list lookup throws.
		return mdata.get(groupPositon).getDepartment().size();
	}

	@Override
	public Object getGroup(int groupPositon) {
		return mdata.get(groupPositon);
	}

	@Override
	public int getGroupCount() {
		return mdata.size();
	}

	@Override
	public long getGroupId(int groupPositon) {
		return groupPositon;
	}

	@Override
	public View getGroupView(int groupPositon, boolean isExpanded,
			View convertview, ViewGroup parent) {
		Departments data = mdata.get(groupPositon);
		View view = mInflater.inflate(R.layout.item_departcalllist,null);
		DepartmentHolder holder = new DepartmentHolder();
		holder.name = (TextView) view.findViewById(R.id.departmentname);
		holder.arrow = view.findViewById(R.id.departmentjiantou);
		view.setTag(holder);
		holder.name.setText(data.getName());
		// The arrow follows the isExpanded flag passed in, so it changes each time the group view
		// is redrawn.
		if(isExpanded){
			holder.arrow.setBackgroundResource(R.drawable.ic_departmentarrow_p);
		}else{
				holder.arrow.setBackgroundResource(R.drawable.ic_departmentarrow_n);
		}
	    return view;
	}

	class DepartmentHolder {
		TextView name;
		View arrow;

	}

	class PhoneHolder {
		TextView departmentName;
		TextView departmentDesc;
		TextView phone;

	}

}
