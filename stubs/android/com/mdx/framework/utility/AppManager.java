// Stand-in for the mdx framework's AppManager: installed package info and APK install.
package com.mdx.framework.utility;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

public class AppManager {
	public static PackageInfo getApp(Context context, String pkg) throws Exception {
		return context.getPackageManager().getPackageInfo(pkg, 0);
	}

	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
