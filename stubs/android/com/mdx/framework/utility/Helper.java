// Stand-in for the mdx framework's Helper: toasts, builders and files kept on the device, dates, image loading.
package com.mdx.framework.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.widget.Toast;

import com.google.protobuf.Message;
import com.mdx.framework.Frame;
import com.mdx.framework.server.image.impl.DefaultImageBase;

public class Helper {
	public static void toast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	private static File builderFile(String key) {
		return new File(Frame.CONTEXT.getFilesDir(), "builder_" + key);
	}

	public static void readBuilder(String key, Message.Builder builder) {
		File f = builderFile(key);
		if (f.exists()) {
			try {
				byte[] data = getByte(f);
				builder.clear().mergeFrom(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveBuilder(String key, Message.Builder builder) {
		write(builderFile(key), builder.build().toByteArray());
	}

	public static void deleteBuilder(String key) {
		builderFile(key).delete();
	}

	public static String saveFile(String name, byte[] data) {
		File f = new File(Frame.CONTEXT.getFilesDir(), name);
		write(f, data);
		return f.getAbsolutePath();
	}

	private static void write(File f, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] getByte(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public static String formatDateTime(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.CHINA).format(calendar.getTime());
	}

	public static String UnicodeToString(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length() && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				out.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				out.append(s.charAt(i));
			}
		}
		return out.toString();
	}

	public static void loadImage(String url, DefaultImageBase.OnLoadedListener listener) {
		DefaultImageBase.load(Frame.CONTEXT, url, true, listener);
	}
}
