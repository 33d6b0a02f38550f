/*
 * Lets the user write a new post with text, an optional image and an optional tag, and sends it
 * through the add-tree-hole API. An image comes either from the UpdatePhoto popup callback or from
 * the CameraFile activity. CameraFile reports back by a "com.mdx.receivePhoto" broadcast, so
 * startReceive registers the receiver before that activity starts, and endReceive unregisters it
 * once a path arrives or the fragment is destroyed. The tag is read from the "tag" intent extra or
 * set later by disposeMsg with what 0. The custom action bar's submit button builds the MAddTopic,
 * and addTreeHole handles the reply.
 */
package com.mdx.mobileuniversity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.utils.photo.CameraFile;
import com.mdx.mobileuniversity.utils.photo.UpdatePhoto;
import com.mdx.mobileuniversity.widget.MyScrollView;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppTreeHole;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;

public class TreeHoleAddFragment extends MFragment {

    private View photolayout;
    private View taglayout;
    private MImageView image;
    private View layout;
    private View deletePhoto;
    private EditText editText;
    private TextView tag;//标签
    private TextView small;//标签前暗字
    private View getphotobycam;
    private View getphotobyfile;

    /**
     * Tag chosen for the post; null until a tag comes from the intent extra or from disposeMsg,
     * and only its id is sent, and only when hasId is true.
     */
    private MAppTreeHole.MTag.Builder mtag;
    private MyScrollView scrollview;
    /**
     * Last scroll view height seen by the scroll listener; it starts at 0, so the first scroll
     * event with a real height always jumps to the bottom.
     */
    private int scrollHeight = 0;

    @Override
    protected void create(Bundle savedInstanceState) {

        setContentView(R.layout.frg_treehole_add);

        // With adjust-resize the window shrinks when the keyboard opens, which changes the scroll
        // view height that the scroll listener checks.
        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        Serializable obj = getActivity().getIntent().getSerializableExtra("tag");

        taglayout = findViewById(R.id.taglayout);
        photolayout = findViewById(R.id.photolayout);
        getphotobycam = findViewById(R.id.getphotobycam);
        getphotobyfile = findViewById(R.id.getphotobyfile);
        scrollview = (MyScrollView) findViewById(R.id.scrollview);

        LoadingShow = true;

        setId("TreeHoleAddFragment");

        tag = (TextView) findViewById(R.id.tag);
        small = (TextView) findViewById(R.id.small);

        scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // Forces one jump to the bottom per height change, for example 900 to 500 when the
                // keyboard opens, then stores 500 so later scrolls at that height are left alone.
                if(scrollHeight!=scrollview.getHeight()) {
                    scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    scrollHeight = scrollview.getHeight();
                }
            }
        });

        // The extra is cast to MTag, so it has to be that type when present.
        if(obj!=null){
            mtag = ((MAppTreeHole.MTag) obj).toBuilder();
            tag.setText(mtag.getTitle());
            // Hides the dim hint text once a tag title is shown.
            small.setVisibility(View.INVISIBLE);
        }

        image = (MImageView)findViewById(R.id.image);
        deletePhoto = findViewById(R.id.deletePhoto);

        layout =  findViewById(R.id.layout);

        editText = (EditText) findViewById(R.id.editText);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop ratio is 16:11 and the output is 640x440, which keeps the same ratio
                // (640/16 = 440/11 = 40).
                UpdatePhoto photoget=new UpdatePhoto(getContext(),getActivity().getWindow().getDecorView());
                photoget.putParams("userType",1);
                photoget.putParams("aspectX",16);
                photoget.putParams("aspectY",11);
                photoget.putParams("outputX",640);
                photoget.putParams("outputY",440);
                photoget.setOnReceiverPhoto(new UpdatePhoto.OnReceiverPhoto() {
                    @Override
                    public void onReceiverPhoto(String path) {

                        photolayout.setVisibility(View.VISIBLE);
                        image.setObj("file:" + path);
                        // Drops any receiver left from a camera or file pick so a late broadcast
                        // cannot replace this image.
                        endReceive();
                    }
                });
                photoget.show();
                // Closes the soft keyboard after the popup is shown.
                InputMethodManager imm = (InputMethodManager)getContext(). getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        getphotobycam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Registers before starting CameraFile so its result broadcast is caught.
                startReceive();
                Intent intent = new Intent(getContext(), CameraFile.class);
                // Both puts use the key "gettype", so the int 2 replaces the string "2" and only
                // the int is sent.
                intent.putExtra("gettype", "2");
                intent.putExtra("gettype", 2);
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 11);
                intent.putExtra("outputX", 640);
                intent.putExtra("outputY", 440);
                getContext().startActivity(intent);
            }
        });

        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photolayout.setVisibility(View.GONE);
                // With no object set, submit skips the image because it checks getObj for null.
                image.setObj(null);
            }
        });

        getphotobyfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startReceive();
                Intent intent = new Intent(getContext(), CameraFile.class);
                // Value 1 asks for a file pick here, against 2 for the camera button.
                intent.putExtra("gettype", "1");
                intent.putExtra("gettype", 1);
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 11);
                intent.putExtra("outputX", 640);
                intent.putExtra("outputY", 440);
                getContext().startActivity(intent);
            }
        });
        

        taglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic picker with code 0 and no extras.
                F.startActivity(getContext(), TopicSelectFragment.class,0,null);
            }
        });
    }

    public void setActionBar(ActionBar actionBar, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        View view = LayoutInflater.from(context).inflate(R.layout.item_header_title, null);
        actionBar.setCustomView(view, lp);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Button button = (Button) view.findViewById(R.id.submit);
        button.setText("发表");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAppTreeHole.MAddTopic.Builder mtb = MAppTreeHole.MAddTopic.newBuilder();
                String str = editText.getText().toString();
                // Empty text blocks the post even when an image is attached.
                if(TextUtils.isEmpty(str)){
                    Helper.toast("没有输入任何内容",getContext());
                    return;
                }
                mtb.setContent(str);
                if(image.getObj()!=null){
                    // Null means the file could not be read; the post is stopped with a failure
                    // toast instead of being sent without its image.
                    ByteString img = getBytestring(image);
                    if(img==null){
                        Helper.toast("提交失败",getContext());
                        return;
                    }
                    mtb.setImg(img);
                }
                if(mtag!=null&&mtag.hasId())
                mtb.setTagId(mtag.getId());
                // addTreeHole is named as the method that handles the reply.
                ApisFactory.getApiMAddTreeHole().load(getContext(),TreeHoleAddFragment.this,"addTreeHole",mtb);
            }
        });
        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ((TextView)view.findViewById(R.id.title)).setText("南呱");
    }

    /**
     * Error 0 means success: the screen closes and message 99 goes to both list fragments; any
     * other error code does nothing here.
     */
    public void addTreeHole(Son son){
        if(son.getError()==0){
            getActivity().finish();
            Frame.HANDLES.sentAll("TreeHolesFragment",99,0);
            Frame.HANDLES.sentAll("TreeHolesTagFragment",99,0);
        }
    }

    private  void startReceive(){
        try {
            // Unregistering first stops repeated clicks from registering the same receiver twice;
            // the exception thrown when it is not registered is ignored.
            getContext().unregisterReceiver(mBroadcastReceiver);
        }catch (Exception e){}
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.mdx.receivePhoto");
        getContext().registerReceiver(mBroadcastReceiver,intentFilter);
    }

    private  BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The picked path comes in the "what" extra and is stored with a "file:" prefix, which
            // getBytestring strips again.
            String path= intent.getExtras().getString("what");
            photolayout.setVisibility(View.VISIBLE);
            image.setObj("file:" + path);
            endReceive();
        }
    };

    private  void endReceive(){
        try {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }catch (Exception e){}
    }

    public ByteString getBytestring(MImageView image){
        ByteString byteString = null;
        try {
            // Strips the prefix, for example "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg".
            File file = new File(image.getObj().toString().replace("file:", ""));
            byte[] data = Helper.getByte(file);
            byteString = ByteString.copyFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  byteString;
    }

    @Override
    public void disposeMsg(int what, Object obj) {
        // Message 0 carries a tag builder; its title is shown with a "#" prefix, while a tag from
        // the intent extra is shown without one.
        if(what==0){
            mtag = (MAppTreeHole.MTag.Builder) obj;
            tag.setText("#"+mtag.getTitle());
            small.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        // Unregisters the receiver in case a pick was still pending.
        endReceive();
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计
        MobclickAgent.onPageStart("树洞");
        // The page-start and resume calls are paired with the page-end and pause calls in onPause.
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
