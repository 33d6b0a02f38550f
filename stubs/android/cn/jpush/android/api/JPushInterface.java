// Stand-in for JPush's Android SDK entry point, a device-side push client with no push server
// here: it keeps the alias and tags it is given and reports success to the callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String a, Set<String> t, TagAliasCallback callback) {
		if (a != null) alias = a;
		if (t != null) tags = t;
		// Calls back 0 at once; JPush waits for its server.
		callback.gotResult(0, alias, tags);
	}
}
