// Stand-in for the mdx framework's FileDwonRead: one HTTP download into a file, with its state
// (1 running, 4 finished, 5 failed) and progress, reported to a listener as the bytes arrive.
package com.mdx.framework.server.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

public class FileDwonRead implements Runnable {

	public interface ProgressListener extends Serializable {
		void onProgress(long nlength, long length, int key);
	}

	private final String url;
	private final File file;
	private final ProgressListener listener;
	private volatile int downstate;
	private volatile long nlength, length;

	FileDwonRead(String url, File file, ProgressListener listener) {
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	public int getDownstate() {
		return downstate;
	}

	public long getNlength() {
		return nlength;
	}

	public long getLength() {
		return length;
	}

	@Override
	public void run() {
		downstate = 1;
		try {
			URLConnection c = new URL(url).openConnection();
			length = c.getContentLengthLong();
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					nlength += n;
					listener.onProgress(nlength, length, downstate);
				}
			}
			downstate = 4;
		} catch (Exception e) {
			downstate = 5;
		}
		listener.onProgress(nlength, length, downstate);
	}
}
