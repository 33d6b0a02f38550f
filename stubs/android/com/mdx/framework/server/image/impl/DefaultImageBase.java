// Stand-in for the mdx framework's image loader: reads an image from an http(s) URL, a "file:"
// path or a plain file path off the main thread and hands it back on the main thread.
package com.mdx.framework.server.image.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultImageBase {

	public interface OnLoadedListener {
		void onLoaded(Drawable drawable, String loadingid);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "image");
		t.setDaemon(true);
		return t;
	});

	/** Calls back with null when the image can't be read; a cached image comes back at once. */
	public static void load(final Context context, final String obj, final boolean useCache, final OnLoadedListener listener) {
		Bitmap hit = useCache ? CACHE.get(obj) : null;
		if (hit != null && Looper.myLooper() == Looper.getMainLooper()) {
			listener.onLoaded(new BitmapDrawable(context.getResources(), hit), obj);
			return;
		}
		POOL.execute(() -> {
			Bitmap b = null;
			try (InputStream in = obj.startsWith("http") ? new URL(obj).openStream()
					: new FileInputStream(obj.startsWith("file:") ? obj.substring(5) : obj)) {
				b = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
			}
			if (b != null && useCache) CACHE.put(obj, b);
			final Bitmap r = b;
			MAIN.post(() -> listener.onLoaded(r == null ? null : new BitmapDrawable(context.getResources(), r), obj));
		});
	}
}
