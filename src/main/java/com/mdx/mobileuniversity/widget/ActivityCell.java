/*
 * Adds nothing to NewsItem; the constructor only passes the context up.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;

/**
 * 活动列表的一行：与新闻行相同（标题、来源、时间、图片，点击打开详情）
 */
public class ActivityCell extends NewsItem {

	public ActivityCell(Context context) {
		super(context);
	}
}
