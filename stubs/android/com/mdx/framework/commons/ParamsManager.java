// Stand-in for the mdx framework's ParamsManager: values of the app's assets/config.properties.
package com.mdx.framework.commons;

import java.io.InputStream;
import java.util.Properties;

import com.mdx.framework.Frame;

public class ParamsManager {
	private static Properties props;

	public static synchronized String get(String key) {
		if (props == null) {
			props = new Properties();
			try (InputStream in = Frame.CONTEXT.getAssets().open("config.properties")) {
				props.load(in);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return props.getProperty(key);
	}
}
