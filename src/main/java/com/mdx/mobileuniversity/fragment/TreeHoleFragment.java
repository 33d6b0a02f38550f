/*
 * Shows one post and its comments. The post is a TreeHoleItem header above an MPageListView, which
 * loads the comments for the "id" intent extra without paging. getHoleItem receives the post,
 * passes it on to TreeHolesFragment, records in islz whether the current user wrote it, and
 * refreshes the header. Comments are written in ImputCommonsDialog, which opens from the bottom
 * view or, as a reply to a given comment, from disposeMsg with what 10. After a comment is posted,
 * the list reloads and the post is fetched again.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.widget.MPageListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.dataforamt.TreeHoleDataForamt;
import com.mdx.mobileuniversity.dialog.ImputCommonsDialog;
import com.mdx.mobileuniversity.widget.TreeHoleItem;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppTreeHole;
import com.umeng.analytics.MobclickAgent;

public class TreeHoleFragment extends MFragment {

    private MPageListView mListView;
    private ImputCommonsDialog mCommonsDialog;
    private String id;
    private TreeHoleItem treeHoleItem;
    /**
     * Reply target user id and floor; disposeMsg sets them only for its own dialog call and then
     * resets them, so the bottom view passes null and 0.
     */
    private String replayid;
    private int replayidf;
    /**
     * 1 when the current user wrote the post, otherwise 0; it stays 0 until the first successful
     * getHoleItem.
     */
    private int islz;
    private boolean isAddComment = false;
    private View buttonview;

    @Override protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_treehole);

        setId("TreeHoleFragment");

        mCommonsDialog = new ImputCommonsDialog(getContext());
        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        mListView = (MPageListView) findViewById(R.id.listview);
        id = getActivity().getIntent().getStringExtra("id");
        treeHoleItem = new TreeHoleItem(getContext());
        treeHoleItem.hasCommons();
        mListView.addHeaderView(treeHoleItem);
        mListView.setDataFormat(new TreeHoleDataForamt());
        // Comments for this post id come in one request, with paging turned off.
        mListView.setApiUpdate(ApisFactory.getApiMTreeHoleComments().set(id).setHasPage(false));
        mListView.reload();
        mListView.setBackgroundColor(Color.WHITE);
        buttonview = findViewById(R.id.bottomView);
        mCommonsDialog.setOnCommentedListener(new ImputCommonsDialog.OnCommentedListener() {
            @Override
            public void onCommentedListener(Son mSon) {
                mListView.reload();
                // Fetches the post again so the header shows fresh data after the new comment.
                ApisFactory.getApiMTreeHole().load(getContext(),TreeHoleFragment.this,"getHoleItem",id);
            }
        });

        buttonview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonsDialog.set(id,replayid,replayidf,islz);
                mCommonsDialog.show();
            }
        });

        // getHoleItem is named as the method that handles the reply.
        ApisFactory.getApiMTreeHole().load(getContext(), this,"getHoleItem",id);
    }

    public void getHoleItem(Son son) {
        if(son.getError()==0){
            MAppTreeHole.MTopic.Builder builder = (MAppTreeHole.MTopic.Builder) son.getBuild();
            // Sends the fresh post to TreeHolesFragment as message 0.
            Frame.HANDLES.sentAll("TreeHolesFragment",0,builder);
            // Compares the author with F.UserId to set the flag that is passed to the dialog.
            if(builder.getAuthor().equals(F.UserId)){
                islz = 1;
            }else{
                islz = 0;
            }
            treeHoleItem.set(builder, false, null);
            treeHoleItem.hasCommons();
            if (isAddComment) {
                isAddComment = false;
            }
        }
    }

    @Override protected void pause() {
        // Cancels any toast the header item is still showing.
        treeHoleItem.cancleToast();
    }

    @Override public void disposeMsg(int what,Object obj) {
        // Message 10 carries the comment being replied to; its user id and floor go to the dialog.
        if(what==10){
            MAppTreeHole.MComment.Builder b = (MAppTreeHole.MComment.Builder) obj;
            replayid  = b.getUserid();
            replayidf = b.getFloor();
            mCommonsDialog.set(id,replayid,replayidf,islz);
            // Resets so a later bottom-view click opens a plain comment, not a reply.
            replayid = null; replayidf = 0;
            mCommonsDialog.show();
        }
    }

    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        View view= LayoutInflater.from(context)
                .inflate(R.layout.item_header_title, null);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        actionBar.setCustomView(view, lp);
        Button button = (Button) view.findViewById(R.id.submit);
        // There is nothing to submit on this screen, so the button is hidden but keeps its space.
        button.setVisibility(View.INVISIBLE);
        ((TextView)view.findViewById(R.id.title)).setText("详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计
        MobclickAgent.onPageStart("树洞");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计
        MobclickAgent.onPageEnd("树洞");
        MobclickAgent.onPause(getActivity());
    }
}
