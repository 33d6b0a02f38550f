// Stand-in for the mdx framework's Util: tells absolute http(s) URLs from relative ones.
package com.mdx.framework.utility;

public class Util {
	public static boolean isFullUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
}
