// Stand-in for the mdx framework's NetFile: a file to download (its URL, name and listener), and
// once DownloadFile has started it, its download and the local file.
package com.mdx.framework.server.file;

import java.io.File;

public class NetFile {
	final String url, name;
	final FileDwonRead.ProgressListener listener;
	FileDwonRead file;
	File apk;

	/** Of the other arguments only name (the local file name) is used here. */
	public NetFile(String id, String url, String name, String path, String version, String group,
			FileDwonRead.ProgressListener listener) {
		this.url = url;
		this.name = name;
		this.listener = listener;
	}

	public FileDwonRead getFile() {
		return file;
	}

	public File getApk() {
		return apk;
	}
}
