// Stand-in for the mdx framework's ApiManager: posts each request to its API over HTTP on a
// background thread and hands the Son to the parent's callback on the main thread.
package com.mdx.framework.server.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.Message;
import com.mdx.framework.Frame;
import com.mdx.framework.activity.MFragment;
import com.mdx.framework.config.ApiConfig;
import com.mdx.framework.prompt.ErrorPrompt;

public class ApiManager {
	private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "api");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void Load(Context context, Object parent, UpdateOne[] ones) {
		for (final UpdateOne one : ones) {
			final MFragment loading = parent instanceof MFragment && ((MFragment) parent).LoadingShow ? (MFragment) parent : null;
			if (loading != null)
				loading.show();
			POOL.execute(() -> {
				final Son son = send(one);
				MAIN.post(() -> {
					if (loading != null)
						loading.dismiss();
					deliver(one, son);
				});
			});
		}
	}

	private static Son send(UpdateOne one) {
		synchronized (Frame.INITLOCK) { // waits until F.init has run
		}
		Son son = new Son();
		ApiUrl api = ApiConfig.getApi(one.apiId);
		String text = null;
		Map<String, String> p = son.params;
		add(p, ApiConfig.getAutoApiInitParams());
		add(p, one.params);
		if (one.hasPage && one.page > 0) {
			p.put("page", String.valueOf(one.page));
			p.put("pagesize", String.valueOf(one.pageSize));
		}
		add(p, one.pageNext);
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : p.entrySet())
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(api.url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			String err = c.getHeaderField("X-Error");
			son.error = err == null ? -1 : Integer.parseInt(err.trim());
			son.build = builder(api);
			if (son.error == 0)
				((Message.Builder) son.build).mergeFrom(bytes.toByteArray());
			else
				text = bytes.toString("UTF-8");
		} catch (Exception e) {
			son.error = -1;
			son.build = builder(api);
			text = "网络连接失败";
		}
		if (text != null) {
			ErrorMsg msg = new ErrorMsg();
			msg.value = text;
			son.errorMsg = msg;
		}
		return son;
	}

	private static void add(Map<String, String> p, String[][] pairs) {
		if (pairs != null)
			for (String[] pair : pairs)
				p.put(pair[0], pair[1] == null ? "" : pair[1]);
	}

	private static Object builder(ApiUrl api) {
		try {
			return Class.forName(api.className).getMethod("newBuilder").invoke(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void deliver(UpdateOne one, Son son) {
		son.sonId = one.sonId;
		son.sonParams = one.sonParams;
		if (son.error != 0 && one.errorType != 1 && ApiConfig.getApi(one.apiId).errorType != 1) {
			try {
				ErrorPrompt prompt = (ErrorPrompt) Class.forName("com.mdx.mobileuniversity.data.MErrorDialog")
						.getConstructor(Context.class).newInstance(one.context);
				prompt.setMsg(son.errorMsg);
				prompt.show();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		for (Method m : one.parent.getClass().getMethods()) {
			int n = m.getParameterTypes().length;
			if (!m.getName().equals(one.method) || n < 1 || n > 2 || m.getParameterTypes()[n - 1] != Son.class)
				continue;
			try {
				m.setAccessible(true);
				if (n == 1)
					m.invoke(one.parent, son);
				else
					m.invoke(one.parent, son.build, son);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return;
		}
	}
}
