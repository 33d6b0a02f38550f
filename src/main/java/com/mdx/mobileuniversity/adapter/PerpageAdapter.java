/*
 * Shows a fixed profile list: the constructor fills the adapter from infoName, and a PersonalPage
 * row draws each PersonalInfo label and value pair.
 */
package com.mdx.mobileuniversity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.framework.adapter.MAdapter;
import com.mdx.mobileuniversity.struct.PersonalInfo;
import com.mdx.mobileuniversity.widget.PersonalPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料adapter
 */
public class PerpageAdapter extends MAdapter<PersonalInfo> {

    public PerpageAdapter(Context context) {
        super(context, infoName());
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalInfo data = get(position);

        if (convertView == null) {
            convertView = new PersonalPage(getContext());
        }

        PersonalPage item = (PersonalPage) convertView;
        item.set(data);
        return convertView;
    }

    /**
     * Builds a new list of five label and value entries on every call; the values are fixed
     * literals and are not read from any stored profile.
     */
    public static List<PersonalInfo> infoName() {
        List<PersonalInfo> al = new ArrayList<PersonalInfo>();
        al.add(new PersonalInfo("昵称", "demo_user"));
        al.add(new PersonalInfo("院系", "南京大学人文学院"));
        al.add(new PersonalInfo("性别", "女"));
        al.add(new PersonalInfo("生日", "1986-08-15"));

        al.add(new PersonalInfo("版本号", "6.3.5"));
        return al;
    }
}
