/*
 * Checks for a newer build, asks the user to confirm, then downloads the package, shows progress
 * in a status-bar notification and starts installation. DataLoad registers the API entry once and
 * loads it with the app id, naming disposeMessage as the handler. disposeMessage compares the
 * installed and offered versions as doubles and shows the prompt only when the offer is higher.
 * Confirming posts notification 0 and starts setNetFile. Each progress callback posts setProcess
 * to the Handler, which either updates the percentage or, at download state 4, switches the
 * notification to an install intent and calls install.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mdx.framework.config.ApiConfig;
import com.mdx.framework.config.BaseConfig;
import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.ApiUrl;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.server.file.DownloadFile;
import com.mdx.framework.server.file.FileDwonRead;
import com.mdx.framework.server.file.NetFile;
import com.mdx.framework.utility.AppManager;
import com.mobile.api.proto.MAppUser;

import java.io.File;

/**
 * Only the AlertDialog built from builder is ever shown; the MDialog's own create does nothing.
 */
public class SelfUpdateDialog extends MDialog {
	
	private AlertDialog dialog;
	
	private DownloadFile down;
	
	private NetFile net;
	
	private String url = "";
	
	private MAppUser.Mupdateself update;
	
	/**
	 * A single Runnable instance is reused for every posted progress update.
	 */
	private  setProcess setp = new setProcess();
	
	/**
	 * Bound to the looper of the thread that builds the dialog, so download progress callbacks are
	 * handed over to that thread.
	 */
	private  Handler handle = new Handler();
	
	private  NotificationManager updateNotificationManager = null;
	
	private  Notification updateNotification = null;
	
	private AlertDialog.Builder builder;

	private PendingIntent pendingIntent;
	
	public SelfUpdateDialog(Context context) {
		super(context);
		builder = new AlertDialog.Builder(context);
		setCancelable(false);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With SINGLE_TOP, tapping the notification reuses the launch activity when it is already
		// on top instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	private void setNetFile(MAppUser.Mupdateself update){
		down = new DownloadFile(getContext(),false,1);
		// A null update creates the downloader but fetches nothing.
		if(update!=null){
			url = update.getUrl();
			Log.d("gengxin", url);
			String packagename = getContext().getPackageName();
			net = new NetFile(packagename, url,
					packagename, packagename, "0", packagename, new FileDwonRead.ProgressListener() {
						private static final long serialVersionUID = 1L;

						@Override
						public void onProgress(long nlength, long length,
								int key) {
							// The reported lengths are ignored; setProcess reads the progress from
							// net itself.
							handle.post(setp);
						}
					});
			down.download(net);
		}
	}
	
	public void DataLoad(int[] types){
		// The entry is registered only on the first call; later calls reuse the stored ApiUrl.
		if(!ApiConfig.hasApi("APP_UPDATE_SELF_u")){
    		ApiUrl api = new ApiUrl();
			api.url = BaseConfig.getUpdateUri();
			api.cacheTime = 1;
			api.type = 0;
			api.errorType = 1;
			api.dataType = "DEFAULT";
			api.type = 4;
			// The binary name with $ refers to the nested Mupdateself class.
			api.className ="com.mobile.api.proto.MAppUser$Mupdateself";
			ApiConfig.putApiUrl("APP_UPDATE_SELF_u", api);
    	}
    	 String appid =BaseConfig.getAppid();
    	 Log.d("appid",appid);
    	 ApiUpdateSelfApi apiupdate = new ApiUpdateSelfApi();
    	 // The "disposeMessage" string must match the handler method name below.
    	 apiupdate.load(getContext(), this, "disposeMessage", appid);
	}
	
	public void Update(boolean isShowLoad){
		DataLoad(null);
	}

	public void disposeMessage(Son son) throws Exception {
		if(son.getError()==0){
			MAppUser.Mupdateself.Builder bu = (MAppUser.Mupdateself.Builder) son.getBuild();
			String version = AppManager.getApp(getContext(), getContext().getPackageName()).versionName;
			// For example, installed "1.2" against offered "1.3" gives -0.1, so the prompt
			// appears, while equal versions give 0 and nothing happens. A value that is not a
			// valid double, such as "1.2.3", makes parseDouble throw out of this method.
			if(Double.parseDouble(version)-Double.parseDouble(bu.getId())>=0){
				
			}else{
				// Kept in a field so setNetFile and setProcess can reach it; setProcess does
				// nothing while it is null.
				this.update = bu.build();
				builder.setMessage("应用程序即将更新,是否继续");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						updateNotificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
						updateNotification = new Notification();
						//显示在状态栏中的小图片
						updateNotification.icon = getContext().getApplicationInfo().icon;
						//在状态栏显示的提示文字
				        updateNotification.tickerText = "开始更新";
						// NO_CLEAR keeps the user from swiping the notification away while the
						// download runs.
						updateNotification.flags = Notification.FLAG_NO_CLEAR;
						updateNotification.setLatestEventInfo(getContext(), getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString(),"0%", pendingIntent);
						// Every later notify call uses id 0, so each one replaces this
						// notification.
						updateNotificationManager.notify(0, updateNotification);
						
						setNetFile(update);
						dialog.dismiss();
					}
				});
				show();
			}
		}
	}
	
	public class setProcess implements Runnable{	
		
		@Override
		public void run() {
			if(updateNotification != null && update != null){
				 //更新Notification,然后显示
				if(net.getFile().getDownstate()==4){
					Uri uri = Uri.fromFile(new File(net.getApk().getPath()));
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
					PendingIntent updatePendingIntent = PendingIntent.getActivity(getContext(), 0, installIntent, 0);
					updateNotification.defaults = Notification.DEFAULT_SOUND;
					updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
					updateNotification.setLatestEventInfo(getContext(), getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()), "下载完成,点击安装。", updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					// Every notification of this app is cleared 2000 ms later.
					handle.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							updateNotificationManager.cancelAll();
						}
					}, 2000);
					AppManager.install(getContext(), net.getApk().getPath());
					update = null; // 只安装一次：之后排队的进度不再处理
				}else{
					// The factor 1.0 forces floating division; for example, 512 of 2048 bytes
					// gives 25. With a length of 0 and nothing read yet, 0.0/0 is NaN, which casts
					// to 0.
					int persint = (int)(net.getFile().getNlength()*1.0/net.getFile().getLength()*100);
					updateNotification.setLatestEventInfo(getContext(), "正在下载", persint+"%", pendingIntent);
				}
				// Runs on both branches, so the install branch notifies twice with the same id.
				updateNotificationManager.notify(0, updateNotification);
			}
		}
			
	}
	
	@Override
	public void show() {
		// A fresh AlertDialog is created from builder on each call, and the MDialog window itself
		// is not shown.
		dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void create(Bundle savedInstanceState) {
	}

}
