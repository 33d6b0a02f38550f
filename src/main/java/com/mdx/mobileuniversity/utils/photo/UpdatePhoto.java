/*
 * Shows a bottom popup with two choice buttons and a cancel button, starts the CameraFile
 * activity, and waits for its answer through a broadcast. Callers build it with a context and an
 * anchor view, may add integer extras with putParams, set an OnReceiverPhoto listener and call
 * show. A choice registers mBroadcastReceiver for the "com.mdx.receivePhoto" action before the
 * activity starts. The first matching broadcast passes its "what" string to the listener and
 * unregisters the receiver, so each pick gives at most one callback.
 */
package com.mdx.mobileuniversity.utils.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mdx.mobileuniversity.R;

import java.util.HashMap;

/**
 * 获取图片
 *
 */
public class UpdatePhoto implements View.OnClickListener{

    private Context context;
    private View view;
    private PopupWindow popwindow;
    private Button mPai, mBendi, mCancle;
    private View popview;
    /**
     * Extras copied into every Intent this picker starts. A later put with the same key replaces
     * the earlier value.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    public UpdatePhoto(Context c, View v) {
        this.context = c;
        this.view = v;

        popview = LayoutInflater.from(context).inflate(
                R.layout.getphoto_pop_update, null);
        mPai = (Button) popview.findViewById(R.id.btn_paizhao);
        mBendi = (Button) popview.findViewById(R.id.btn_bendi);
        mCancle = (Button) popview.findViewById(R.id.btn_cancel);
        mPai.setOnClickListener(this);
        mBendi.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        // The popup is full width and as tall as its content. It is focusable, so it takes key
        // input while it is open.
        popwindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popwindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));
        popwindow.setTouchable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);
    }

    /**
     * The map is read only when a choice builds its Intent, so values must be put before the user
     * taps a button.
     */
    public void putParams(String key, Integer value) {
        map.put(key, value);
    }

    /**
     * Anchors the popup at the bottom centre of the window that holds the anchor view, with no
     * offset.
     */
    public void show(){
        popwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 隐藏PopUpWindow
     */
    public void hide(){
        popwindow.dismiss();
    }

    /**
     * 判断PopUpWindow是否显示
     * @return 布尔类型，是否显示
     */
    public boolean isShow(){
        return popwindow.isShowing();
    }

    /**
     * Every button closes the popup after its work. Cancel matches neither branch, so it only
     * closes the popup.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mPai)) {
            onPaiZhao();
        } else if (v.equals(mBendi)) {
            onBengDi();
        }
        hide();
    }

    /**
     * 跳转到拍照界面
     *
     */
    public void onPaiZhao() {
        // 开始接收图片返回信息
        startReceive();
        Intent pick = new Intent(context, CameraFile.class);
        // onBengDi sends 1 here instead, so the value tells the started activity which button was
        // pressed. The map is copied after this line, so a map entry keyed "gettype" overrides it.
        pick.putExtra("gettype", 2);
        for (String key : map.keySet()) {
            pick.putExtra(key, map.get(key));
        }
        context.startActivity(pick);
    }

    /**
     * 跳转到本地相册界面
     *
     */
    public void onBengDi() {
        startReceive();
        Intent pick = new Intent(context, CameraFile.class);
        pick.putExtra("gettype", 1);
        for (String key : map.keySet()) {
            pick.putExtra(key, map.get(key));
        }
        context.startActivity(pick);
    }

    /**
     * Registers only when a listener is set. Unregistering first keeps a single registration
     * across repeated picks. The exception thrown when nothing is registered yet is ignored.
     */
    private void startReceive() {
        if (onReceiverPhoto != null) {
            try {
                context.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("com.mdx.receivePhoto");
            // From API 33 the not-exported flag keeps broadcasts from other apps out of this
            // receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mBroadcastReceiver, myIntentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mBroadcastReceiver, myIntentFilter);
            }
        }
    }

    private void endReceive() {
        if (onReceiverPhoto != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * This picker's own listener: it goes with the picker when its screen is closed.
     */
    private OnReceiverPhoto onReceiverPhoto;

    public void setOnReceiverPhoto(OnReceiverPhoto onreceiverPhoto) {
        onReceiverPhoto = onreceiverPhoto;
    }

    public interface OnReceiverPhoto {
        void onReceiverPhoto(String path);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 1 and so counts as a picked image. Only an explicit 0
            // skips the callback.
            int type = intent.getExtras().getInt("type", 1);
            // type 0: 未选择图片
            if (type != 0) {
                String what = intent.getExtras().getString("what");
                onReceiverPhoto.onReceiverPhoto(what);
            }
            // Runs for every type, so the receiver is removed after the first broadcast and the
            // next pick must register it again.
            endReceive();
        }
    };
}
