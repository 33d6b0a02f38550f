/*
 * Shows tree holes for one tag or one query type chosen by the launching intent, in a paged list
 * whose every reload refreshes the message count shown in the action bar. The tag extras arrive
 * from callers such as the tag buttons of the main tree-hole list, and the optional tag builder is
 * handed on to the create screen so a new post can carry that tag.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.dataforamt.TreeHolesDataForamt;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppTreeHole;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @see 树洞列表页
 * 
 */
public class TreeHolesTagFragment extends MFragment {

	private MPageListView mListView;
	private TextView title,commons;
	private String mtag, tagid;
	/**
	 * Rebuilt from the tag_build extra; stays null when the extra is absent, and then the create
	 * button passes no tag.
	 */
	private MAppTreeHole.MTag.Builder mdata;
	private int type = 0;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		setId("TreeHolesTagFragment");
		Serializable obj= getActivity().getIntent().getSerializableExtra("tag_build");
		if(obj!=null)
		mdata = ((MAppTreeHole.MTag)obj).toBuilder();
		mtag = getActivity().getIntent().getStringExtra("tag");
		tagid = getActivity().getIntent().getStringExtra("tagid");
		type = getActivity().getIntent().getIntExtra("type", 0);
		title.setText(mtag);
		mListView = (MPageListView) findViewById(R.id.listview);
		mListView.setDividerHeight(20);
		mListView.setDataFormat(new TreeHolesDataForamt(true));
		// Type 0 lists by tag id with TreeHolesDataForamt(true); any other type replaces the
		// format with false and queries by type as a double, e.g. type 3 calls set(3.0).
		if (type == 0) {
			mListView.setApiUpdate(ApisFactory.getApiMTagTreeHole().set(tagid));
		}else{
			mListView.setDataFormat(new TreeHolesDataForamt(false));
			mListView.setApiUpdate(ApisFactory.getApiMTreeHoleQuery().set(type*1.0));
		}
		mListView.setOnDataLoaded(new MListView.OnDataLoaded() {
			@Override
			public void onReload() {
				// msgs is named by string here, so renaming it must be matched.
				ApisFactory.getApiMGetMsgCount().load(getContext(),
						TreeHolesTagFragment.this, "msgs");
			}

			@Override
			public void onDataLoaded(Son son) {

			}
		});
		mListView.reload();
	}
	/**
	 * Same count display as the main list: chat plus comment with a leading space, unchanged on
	 * error.
	 */
	public void msgs(Son son) {
		if (son.getError() == 0) {
			MAppTreeHole.MMsgCount.Builder msgcount = (MAppTreeHole.MMsgCount.Builder) son.getBuild();
			commons.setText(" " + (msgcount.getChat() + msgcount.getComment()));
		}
	}
 
	public void setActionBar(ActionBar actionBar, Context context) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.RIGHT;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_treehole_actionbar, null);
		actionBar.setCustomView(view, layout);
		title = (TextView) view.findViewById(R.id.title);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		commons = (TextView) view.findViewById(R.id.commons);
		view.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the create screen inside TitlePurpleAct by class name, adding the tag only
				// when one was passed in.
				Intent i=new Intent(getContext(),TitlePurpleAct.class);
				if(mdata!=null)
				i.putExtra("tag",mdata.build());
				i.putExtra("className", TreeHoleAddFragment.class.getName());
				getContext().startActivity(i);
			}
		});
		// Tapping the title closes the screen, like the back button.
		view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		commons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				F.startActivity(getContext(), TalksFragment.class, 0, params);
			}
		});
	}

	/**
	 * Message type 99 reloads the list with the query already set in create.
	 */
	@Override
	public void disposeMsg(int type, Object obj) {
		if(type==99){
			mListView.reload();
		}
	}
	/**
	 * Tracks the page under the same name as the main list, started here and ended in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart ("树洞");
		MobclickAgent  .onResume(getActivity());	
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd ("树洞"); 
		MobclickAgent.onPause(getActivity());
	}

}
