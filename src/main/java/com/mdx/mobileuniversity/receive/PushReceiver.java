/*
 * Handles two push actions. A received custom message is wrapped in PushMessage and rebroadcast on
 * F.POST_BRODCAST, only to receivers holding JPUSH_MESSAGE. An opened notification has its JSON
 * extra copied into an MNews builder, which is saved under "newsurl", and then a list page is
 * started in a new task.
 */
package com.mdx.mobileuniversity.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.Manifest;
import com.mdx.mobileuniversity.act.NoTitleAct;
import com.mdx.mobileuniversity.act.TitlePurpleAct;
import com.mdx.mobileuniversity.data.PushMessage;
import com.mdx.mobileuniversity.fragment.ActivityFragment;
import com.mdx.mobileuniversity.fragment.NewsListFragment;
import com.mdx.mobileuniversity.fragment.SubscribeFragment;
import com.mdx.mobileuniversity.fragment.TreeHolesFragment;
import com.mobile.api.proto.MAppNews;

import org.json.JSONObject;

/**
 * 极光推送：自定义消息转为应用内广播；打开的新闻通知存为"newsurl"并打开它所在的列表
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent i = new Intent(F.POST_BRODCAST);
			i.putExtra("message", new PushMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
			context.sendBroadcast(i, Manifest.permission.JPUSH_MESSAGE);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			MAppNews.MNews.Builder news = MAppNews.MNews.newBuilder();
			try {
				// content: 11新闻 13活动 14订阅 15树洞(url为帖子id)
				JSONObject json = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				// Only keys that match an MNews field name are copied; INT fields are read with
				// getInt and every other field type with getString.
				for (FieldDescriptor fd : MAppNews.MNews.getDescriptor().getFields()) {
					if (json.has(fd.getName()))
						news.setField(fd, fd.getJavaType() == FieldDescriptor.JavaType.INT
								? json.getInt(fd.getName()) : json.getString(fd.getName()));
				}
				Helper.saveBuilder("newsurl", news);
			} catch (Exception e) {
				// A parse failure leaves the builder partly or wholly unset, and the routing below
				// still runs with whatever content it holds.
				e.printStackTrace();
			}
			// 打开content对应的列表，由它打开这一条；私信(type 1)打开树洞，由它打开我的消息；其他打开应用
			String c = news.getContent();
			// PushMessage parses the same extra again, and type "1" wins over any content value.
			boolean sixin = "1".equals(new PushMessage(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).type);
			Class<?> list = sixin ? TreeHolesFragment.class : c.equals("11") ? NewsListFragment.class : c.equals("13") ? ActivityFragment.class
					: c.equals("14") ? SubscribeFragment.class : c.equals("15") ? TreeHolesFragment.class : null;
			// Unknown content starts NoTitleAct with no className, so NoTitleAct falls back to
			// LoginFragment.
			Intent i = new Intent(context, list == null ? NoTitleAct.class : TitlePurpleAct.class);
			if (list != null)
				i.putExtra("className", list.getName());
			if (sixin)
				i.putExtra("sixin", "1");
			// Needed because a receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
