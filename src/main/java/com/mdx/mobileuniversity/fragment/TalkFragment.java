package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.log.MLog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MListView;
import com.mdx.framework.widget.MNPageListView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.adapter.TalkAdapter;
import com.mdx.mobileuniversity.data.PushMessage;
import com.mdx.mobileuniversity.dataforamt.TalkDataForamt;
import com.mdx.mobileuniversity.widget.TalkToolItem;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppChat;
import com.mobile.api.proto.MSystem;
import com.mobile.api.proto.apis.ApiMAddChat;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

public class TalkFragment extends MFragment {

    private MNPageListView mListView; // 聊天列表
    private TalkToolItem talkTool;
    private TextView headTextview;
    // 参数
    private String userid; // 聊天对象ID
    private String userimg; // 用户头像
    private String topicId; // 话题Id
    private int type = 0;
    private boolean firstLoad = true;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.frg_talk);
        mListView = (MNPageListView) findViewById(R.id.listview);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        View header = inflater.inflate(R.layout.item_actionbar_header, null);
        headTextview = (TextView) header.findViewById(R.id.textview);
        talkTool = (TalkToolItem) findViewById(R.id.bottomView);

        userid = getActivity().getIntent().getExtras().getString("userid");
        userimg = getActivity().getIntent().getIntExtra("userimg", 0) + "";
        topicId = getActivity().getIntent().getStringExtra("topicId");
        type = getActivity().getIntent().getIntExtra("type", 0);

        F.clearNotify(0);// 清空
        F.setPushedUserid(getActivity(), userid, false);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(F.POST_BRODCAST);
        intentFilter.addAction(F.POST_MESSAGE_BRODCAST);
        getContext().registerReceiver(receive, intentFilter);
        
        F.isInTalkAct=true;// 设置聊天状态
        mListView.addHeaderView(header);
        mListView.setDataFormat(new TalkDataForamt());
        mListView.setApiUpdate(ApisFactory.getApiMChat().set(userid, topicId,
                null));
        mListView.reload();
        mListView.canTopPage=false;
        mListView.setCanPull(false);
        mListView.setOnDataLoaded(new MListView.OnDataLoaded() {

            @Override
            public void onDataLoaded(Son son) {
                if (son.getError() == 0) {
                    MAppChat.MChats.Builder b = (MAppChat.MChats.Builder) son.getBuild();
                    if (b.getChatCount() > 0) {
                        String translateTime = b
                                .getChat(b.getChatCount() - 1).getCreatetime();
                        headTextview.setText(translateTime);
                        if (firstLoad) {
                            mListView.setSelection(1);
                            handler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mListView.smoothScrollToPosition(((TalkAdapter) mListView.getListAdapter()).getCount()-1+mListView.getHeaderViewsCount()); // 跳转到最后
                                    handler.postDelayed(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            mListView.canTopPage=true;
                                        }
                                    }, 100);
                                }
                            });
                            firstLoad = false;
                        }
                    }
                }
            }

            @Override
            public void onReload() {
                
            }
        });
        talkTool.setOnSend(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v;
                String input =editText.getText().toString();
                if (input.length() == 0){
                    Helper.toast("您没有输入任何东西", getContext());
                    return;
                }
                editText.setText("");
                
                String uuid=UUID.randomUUID().toString();
                // 上传 聊天内容，聊天图片为空；
                // 用户id，话题id
                addTalkSelf(input, "",uuid,F.UserId);
                ApiMAddChat amm=ApisFactory.getApiMAddChat();
                amm.setSonId(uuid);
                amm.load(getContext(), TalkFragment.this, "addTalk", userid, topicId, input, null);         

            }
        });

        talkTool.setOnAddPhoto(new TalkToolItem.OnAddPhoto() {
            
            @Override
            public void onAddPhoto(String filename) {
                // 上传 聊天图片，聊天内容为空；
                // 用户id，话题id
                try {
                	MSystem.MImg.Builder mimb = MSystem.MImg.newBuilder();
                	String  uuid =UUID.randomUUID().toString();
                	mimb.setImg(ByteString.copyFrom(Helper.getByte(new File(filename))));
                	addTalkSelf("", filename,uuid,F.UserId); 
                	ApiMAddChat amm=ApisFactory.getApiMAddChat();
                    amm.setSonId(uuid);
                    amm.load(getContext(), TalkFragment.this, "addTalk", userid, topicId, null, mimb);         
                   
                } catch (Exception e) {
                    Helper.toast("提交失败", getContext());
                    MLog.D(e);
                }
                
            }
        });
    }
    
    public void addTalkSelf(String content,String  img,String id,String userid)
    {
        if(mListView.getListAdapter()==null){
        	return;
        }
        MAppChat.MChat.Builder retn=MAppChat.MChat.newBuilder();
        retn.setContent(content);
        retn.setUserid(userid);
        if(TextUtils.isEmpty(img))
        {
          retn.setImg("");
        }else {
          retn.setImg("file:"+img);
          retn.setSize("350x350");
        }
        retn.setId(id);
        retn.setTime("loading");
        retn.setCreatetime(Helper.formatDateTime(Calendar.getInstance(), null));
        ((TalkAdapter)mListView.getListAdapter()).add(retn);
        mListView.smoothScrollToPosition(((TalkAdapter)mListView.getListAdapter()).getCount()-1+mListView.getHeaderViewsCount()); // 跳转到最后
    }
    
    public void addTalk(MAppChat.MChat.Builder retn,Son son){
        if (son.getError() == 0) {
        	if(mListView.getListAdapter()!=null){
        		((TalkAdapter)mListView.getListAdapter()).setTalk(retn, son.getSonId());
        	}
        }
    }

    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_header_title, null);
        view.setBackgroundColor(Color.WHITE);// 标题栏白色
        view.findViewById(R.id.back).setBackgroundResource(R.drawable.bt_back_shap_p);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        actionBar.setCustomView(view, layout);
        ((Button) view.findViewById(R.id.submit)).setVisibility(View.INVISIBLE);
        // 标题设置
        ((TextView) view.findViewById(R.id.title))
                .setTextColor(Color.BLACK);
        ((TextView) view.findViewById(R.id.title)).setText("聊天");
        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    
    @Override
    protected void resume() {
        F.isInTalkAct=true;// 设置聊天状态
    }
    
	@Override
	protected void pause() {
		F.isInTalkAct=false;// 设置聊天状态
	}
	
	@Override
	protected void destroy() {
	    F.isInTalkAct=false;// 设置聊天状态
	    getContext().unregisterReceiver(receive);
	}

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

  //注册广播
    private MyBroadcastReciver receive=new MyBroadcastReciver();
    private class MyBroadcastReciver extends BroadcastReceiver{
      @Override
      public void onReceive(Context context, Intent intent) {
    	  String action=intent.getAction();
    	  if (action.equals(F.POST_BRODCAST)) {
    		  PushMessage pm=(PushMessage) intent.getSerializableExtra("message");
    		  if("1".equals(pm.type)&&pm.target.equals(userid)&&pm.topicid.equals(topicId)){ // 来自当前聊天人的1v1消息
	           		  
              String uuid=pm.uuid;
              addTalkSelf("", "",uuid,userid); 
              
              F.setPushedUserid(context, pm.target+"|"+pm.topicid, false);
	           }
	           
	      }else if(action.equals(F.POST_MESSAGE_BRODCAST)){
	          MAppChat.MChat mc=(MAppChat.MChat) intent.getSerializableExtra("message");
	          if(mc.getUserid().equals(userid)&&mc.getTopicid().equals(topicId)&&mListView.getListAdapter()!=null){ // 来自当前聊天人的1v2消息
	              String uuid=intent.getStringExtra("uuid");
	              ((TalkAdapter)mListView.getListAdapter()).setTalk(mc.toBuilder(), uuid);
	          }
	      }

      }
      
    }
}
