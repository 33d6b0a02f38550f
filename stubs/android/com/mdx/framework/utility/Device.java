// Stand-in for the mdx framework's Device: screen density and device id.
package com.mdx.framework.utility;

import android.provider.Settings;

import com.mdx.framework.Frame;

public class Device {
	public static float getDensity() {
		return Frame.CONTEXT.getResources().getDisplayMetrics().density;
	}

	public static String getId() {
		return Settings.Secure.getString(Frame.CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
