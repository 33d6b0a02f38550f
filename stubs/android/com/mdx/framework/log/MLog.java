// Stand-in for the mdx framework's MLog: error and debug logging of exceptions.
package com.mdx.framework.log;

import android.util.Log;

public class MLog {
	public static void E(Exception e) {
		Log.e("MLog", "error", e);
	}

	public static void D(Exception e) {
		Log.d("MLog", "debug", e);
	}
}
