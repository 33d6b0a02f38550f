/*
 * Runs once at process start. It sets up JPush, a process-wide crash handler, the framework and
 * the emoji renderer's settings, then restores the user with F.init on a background thread. It
 * also registers a receiver for post broadcasts that only senders holding the JPUSH_MESSAGE
 * permission can reach. When a logged-in user gets a type "1" push, the receiver requests the chat
 * message. gettalkMessage then rebroadcasts the result as F.POST_MESSAGE_BRODCAST with its topic
 * id and uuid.
 */
package com.mdx.mobileuniversity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.mdx.expression.text.Expression;
import com.mdx.framework.Frame;
import com.mdx.framework.log.MLog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Device;
import com.mdx.mobileuniversity.data.ExpFaceLib;
import com.mdx.mobileuniversity.data.PushMessage;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MAppChat;

public class MApplication extends Application {

	private MyBroadcastReciver receive=new MyBroadcastReciver();
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		 // 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true); 	
	        // 初始化 JPush
	    JPushInterface.init(this);
	    
	    // Applies to every thread. After logging, the process ends with exit code 1 instead of
	    // going on in a broken state.
	    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, final Throwable ex)
			{

				// An Error is not an Exception, so MLog.E can't take it and it is printed instead.
				if (ex instanceof Exception)
				{
					MLog.E((Exception) ex);

				} else
				{
					ex.printStackTrace();
				}

				System.exit(1);

			}
		});
		
		
		// Frame.init runs before F.init, which reads Frame.CONTEXT for the preferences.
		Frame.init(this.getApplicationContext());
		Expression.emojiutf8=new ExpFaceLib();
		// Emoji are 20 density-scaled pixels on each side; at density 2.0 that is 40 pixels.
		Expression.Eh=(int) (20*Device.getDensity());
		Expression.Ew=(int) (20*Device.getDensity());
		Expression.context=this.getApplicationContext();

		// 初始化用户信息及Api参数
		new Thread(new Runnable() {
			@Override
			public void run() {
				// F.init reads stored data off the main thread. Holding Frame.INITLOCK makes other
				// code that locks on it wait until the user state is restored.
				synchronized (Frame.INITLOCK) {
					F.init();
				}
			}
		}).start();
		
		//注册广播
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(F.POST_BRODCAST);
		this.registerReceiver(receive, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
		
	}
	
	
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(F.POST_BRODCAST)&&F.isLogined()){
				PushMessage pm=(PushMessage) intent.getSerializableExtra("message");
				// "1".equals also copes with a null type. The uuid set as son id and the "topcid"
				// parameter come back on the Son in gettalkMessage, so the "topcid" key must match
				// getSonParam there.
				if("1".equals(pm.type)){
					//发起Api，请求talkMessage
					ApisFactory.getApiMChatMsg().load(MApplication.this.getApplicationContext(), MApplication.this, "gettalkMessage", pm.id).setSonId(pm.uuid).put("topcid", pm.topicid);
				}
				
				
			}
			
		}
		
	}
	/**
	 * 接收消息结果
	 */
	public void gettalkMessage(Son son){
		// Error 0 means success; on any other error nothing is broadcast.
		if(son.getError() == 0){
			Intent intent=new Intent();
			intent.setAction(F.POST_MESSAGE_BRODCAST);
			MAppChat.MChat.Builder retn=(MAppChat.MChat.Builder) son.getBuild();
			// The topic id is taken back from the request parameter and written into the built
			// chat message.
			retn.setTopicid(son.getSonParam("topcid"));
			intent.putExtra("message", retn.build());
			intent.putExtra("uuid", son.getSonId());
			sendBroadcast(intent);
		}
	}
}
