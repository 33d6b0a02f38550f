/*
 * Shows the tree-hole list screen: a paged list whose header holds a toggle button, two tag
 * buttons and a topic button, plus an action-bar view with a title, a message counter and a create
 * button. Each list reload also fetches tags into setTags and the unread count into msgs, and
 * resume refreshes the count again. The isnews flag, the toggle button text and the action-bar
 * title always change together whenever the list switches between its two query modes. Messages
 * from other screens either switch the mode or patch one topic's counters in place.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mdx.framework.activity.MFragment;
import com.mdx.framework.adapter.MAdapter;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.dataforamt.TreeHolesDataForamt;
import com.mdx.mobileuniversity.widget.TreeHoleItem;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppNews;
import com.mobile.api.proto.MAppTreeHole;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @see 树洞
 * 
 */
public class TreeHolesFragment extends MFragment {

	private MPageListView mListView;
	private Button topica, topicb, topicc,topicd;
	/**
	 * Both views live in the action-bar layout and are assigned in setActionBar, not in create.
	 */
	private TextView title, commons;
	private View newmessage, header;
	/**
	 * False while the list uses getApiMTreeHoleList().set(1.0) and the action-bar title reads 最热;
	 * true with set(2.0) and 最新. Only the topica click and disposeMsg type 99 change it.
	 */
	private boolean isnews = false;
	private View mytreehold;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.frg_listview);
		mListView = (MPageListView) findViewById(R.id.listview);
		header = LayoutInflater.from(getContext()).inflate(
				R.layout.item_treehole_header, null);
		topica = (Button) header.findViewById(R.id.taga);
		topicb = (Button) header.findViewById(R.id.tagb);
		topicc = (Button) header.findViewById(R.id.tagc);
		topicd = (Button) header.findViewById(R.id.tagd);
		mListView.addHeaderView(header);
		mListView.setDividerHeight(20);
		mListView.setDataFormat(new TreeHolesDataForamt(true));
		mListView.setApiUpdate(ApisFactory.getApiMTreeHoleList().set(1.0));
		topica.setText("最新");
		mListView.setOnDataLoaded(new MListView.OnDataLoaded() {
			@Override
			public void onReload() {
				// Every reload re-queries tags and the message count; the callbacks are named by
				// string, so renaming setTags or msgs must be matched here.
				ApisFactory.getApiMGetTags().load(getContext(),
						TreeHolesFragment.this, "setTags");
				ApisFactory.getApiMGetMsgCount().load(getContext(),
						TreeHolesFragment.this, "msgs");
			}

			@Override
			public void onDataLoaded(Son son) {

			}
		});
		mListView.reload();
		setId("TreeHolesFragment");
		topicd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				F.startActivity(getContext(), TopicFragment.class, 0,
						null);
			}
		});
		// Switches between the two query modes, swapping the button and title texts so the button
		// names the mode not on screen, then reloads the list with the new query.
		topica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isnews) {
					topica.setText("最新");
					title.setText("最热");
					isnews = false;
					mListView.setApiUpdate(ApisFactory.getApiMTreeHoleList()
							.set(1.0));
					mListView.reload();
				} else {
					topica.setText("最热");
					title.setText("最新");
					isnews = true;
					mListView.setApiUpdate(ApisFactory.getApiMTreeHoleList()
							.set(2.0));
					mListView.reload();
				}

			}
		});
		// A pending news entry saved under newsurl is consumed once: when its url is non-empty and
		// its content parses to 15, TreeHoleFragment opens with that url as its id, then the
		// stored entry is deleted so it does not open again. The parse runs only after the url
		// check passes.
		MAppNews.MNews.Builder news = MAppNews.MNews.newBuilder();
		Helper.readBuilder("newsurl", news);
		if (!TextUtils.isEmpty(news.getUrl())
				&& Integer.parseInt(news.getContent()) == 15) {
			Intent intent=new Intent(getContext(),TitlePurpleAct.class);
			intent.putExtra("className", TreeHoleFragment.class.getName());
			intent.putExtra("id", news.getUrl());
			getActivity().startActivity(intent);
			Helper.deleteBuilder("newsurl");
		}

		// A non-empty sixin extra on the launching intent sends the user straight on to
		// TalksFragment.
		if (!TextUtils.isEmpty(getActivity().getIntent()
				.getStringExtra("sixin"))) {
			F.startActivity(getContext(), TalksFragment.class, 0,
					null);
		}
 
		
	}

	/**
	 * Shows chat plus comment counts with a leading space, e.g. chat 2 and comment 3 give " 5"; on
	 * a nonzero error the text stays as it was. commons comes from setActionBar, so that must have
	 * run first.
	 */
	public void msgs(Son son) {
		if (son.getError() == 0) {
			MAppTreeHole.MMsgCount.Builder msgcount = (MAppTreeHole.MMsgCount.Builder) son.getBuild();
			commons.setText(" " + (msgcount.getChat() + msgcount.getComment()));
		}
	}

	/**
	 * Opens TreeHolesTagFragment for the tag builder that setTags stored on the clicked button;
	 * the params keys are the extras that screen reads, and type 0 makes it load by tag id.
	 */
	public View.OnClickListener clickTag = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MAppTreeHole.MTag.Builder mdata = (MAppTreeHole.MTag.Builder) v
					.getTag();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("tag_build", mdata.build());
			params.put("tag", mdata.getTitle());
			params.put("tagid", mdata.getId());
			params.put("type", 0);
			F.startActivity(getContext(), TreeHolesTagFragment.class, 0,
					params);
		}
	};

	public void setTags(Son son) {
		if (son.getError() == 0) {
			Button[] vs = { topicb, topicc};
			MAppTreeHole.MTagList.Builder builder2 = (MAppTreeHole.MTagList.Builder) son
					.getBuild();
			// Fills at most two buttons, stopping at the shorter of buttons and tags: with one tag
			// only topicb gets text, tag and listener, and topicc stays as it was.
			for (int i = 0; i <vs.length && builder2.getTagsCount() > i; i++) {
				vs[i].setTag(builder2.getTagsBuilder(i));
				vs[i].setText("#" + builder2.getTagsBuilder(i).getTitle());
				vs[i].setOnClickListener(clickTag);
			}
		}
	}

	@Override
	protected void pause() {
		// getChildAt covers only attached rows and returns null past them, which the instanceof
		// check skips; each tree-hole row found has its toast cancelled.
		for (int i = 0; i < mListView.getCount(); i++) {
			View v = mListView.getChildAt(i);
			if (v instanceof TreeHoleItem) {
				((TreeHoleItem) v).cancleToast();
			}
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
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		title = (TextView) view.findViewById(R.id.title);
		commons = (TextView) view.findViewById(R.id.commons);
		title.setText("最热");
		view.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				F.startActivity(getContext(), TreeHoleAddFragment.class,
						0, null);
			}
		});

		commons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				F.startActivity(getContext(), TalksFragment.class, 0, null);
			}
		});
	}

	/**
	 * Type 99 forces the set(2.0) mode, same as the toggle's else branch; otherwise a topic
	 * builder updates the first list item with the same id by copying its comment count, praise
	 * count and praise flag, then redraws through the adapter cast to MAdapter.
	 */
	@Override
	public void disposeMsg(int type, Object obj) {
		if (type == 99) {
			topica.setText("最热");
			title.setText("最新");
			isnews = true;
			mListView.setApiUpdate(ApisFactory.getApiMTreeHoleList().set(2.0));
			mListView.reload();
		}else if(obj instanceof MAppTreeHole.MTopic.Builder){
			ListAdapter adapter= mListView.getListAdapter();
			for(int i=0;i<adapter.getCount();i++){
				Object oc=adapter.getItem(i);
				if(oc instanceof MAppTreeHole.MTopic.Builder){
					if(	((MAppTreeHole.MTopic.Builder) oc).getId().equals(((MAppTreeHole.MTopic.Builder) obj).getId())){
						((MAppTreeHole.MTopic.Builder) oc).setCommentCnt(((MAppTreeHole.MTopic.Builder) obj).getCommentCnt());
						((MAppTreeHole.MTopic.Builder) oc).setPraiseCnt(((MAppTreeHole.MTopic.Builder) obj).getPraiseCnt());
						((MAppTreeHole.MTopic.Builder) oc).setHasPraise(((MAppTreeHole.MTopic.Builder) obj).getHasPraise());
						((MAdapter)adapter).notifyDataSetChanged();
						return  ;
					}
					
				}
			}
		}
	}

	/**
	 * Refreshes the message count each time the fragment resumes, not only on list reload.
	 */
	@Override
	protected void resume() {
		ApisFactory.getApiMGetMsgCount().load(getContext(),
				TreeHolesFragment.this, "msgs");
	}

	/**
	 * Page tracking starts here and ends in onPause under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("树洞");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("树洞");
		MobclickAgent.onPause(getActivity());
	}

}
