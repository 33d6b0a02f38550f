// Stand-in for the mdx framework's Md5: lowercase hex MD5 of a UTF-8 string.
package com.mdx.framework.commons.verify;

import java.security.MessageDigest;

public class Md5 {
	public static String mD5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
