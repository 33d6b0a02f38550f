/*
 * Sets either the push alias or the push tags through JPushInterface, passing null for the other.
 * One shared callback only logs the response code, alias and tags.
 */
package com.mdx.mobileuniversity.receive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送的别名和标签
 */
public class JPushSet {

	private static final TagAliasCallback callback = new TagAliasCallback() {
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			Log.d("Jpush", "结果: " + responseCode + " " + alias + " " + tags);
		}
	};

	public static void setAlias(Context context, String alias) {
		JPushInterface.setAliasAndTags(context, alias, null, callback);
	}

	/**
	 * tags: 以逗号分隔
	 */
	public static void setTag(Context context, String tags) {
		Set<String> set = new HashSet<String>();
		// Blank pieces are dropped and duplicates collapse in the set, so "a,,b,a" gives {a, b}.
		for (String tag : tags.split(",")) {
			if (!TextUtils.isEmpty(tag))
				set.add(tag);
		}
		JPushInterface.setAliasAndTags(context, null, set, callback);
	}
}
