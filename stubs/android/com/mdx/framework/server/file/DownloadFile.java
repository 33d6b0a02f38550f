// Stand-in for the mdx framework's DownloadFile: downloads a NetFile into the app's files on a
// background thread.
package com.mdx.framework.server.file;

import android.content.Context;

import java.io.File;

public class DownloadFile {
	private final Context context;

	/** The flag and the count (the caller passes false, 1) are not used here. */
	public DownloadFile(Context context, boolean flag, int count) {
		this.context = context;
	}

	public void download(NetFile net) {
		net.apk = new File(context.getFilesDir(), net.name + ".apk");
		net.file = new FileDwonRead(net.url, net.apk, net.listener);
		new Thread(net.file, "download").start();
	}
}
