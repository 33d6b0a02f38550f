/*
 * Push notification payload, parsed from a JSON string into public string fields. Each instance
 * also gets its own random uuid to tell messages apart.
 */
package com.mdx.mobileuniversity.data;

import android.text.TextUtils;

import com.mdx.framework.server.api.json.JsonData;

import java.util.UUID;

import org.json.JSONObject;

public class PushMessage extends JsonData {
	public String id;
	public String target;
	public String topicid;
	public String type;
	public String state;
	public String headImg;
	public String msg;
	public String titlepush;

	// 唯一标志
	public String uuid = UUID.randomUUID().toString();

	private static final long serialVersionUID = 1L;

	/**
	 * Parse failures are printed and swallowed. A bad string therefore still yields an object
	 * whose uuid is set, while any field not yet assigned stays null.
	 */
	public PushMessage(String jsons) {
		try {
			JSONObject json = new JSONObject(jsons);
			build(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void build(JSONObject json) throws Exception {
		this.id = getJsonString(json, "id");
		this.target = getJsonString(json, "target");
		this.topicid = getJsonString(json, "topicid");
		this.type = getJsonString(json, "type");
		this.msg = getJsonString(json, "msg");
		this.state = getJsonString(json, "state");
		this.headImg = getJsonString(json, "headImg");
		// TextUtils.isEmpty is true for both null and "", so a missing or blank headImg falls back
		// to "1000".
		if (TextUtils.isEmpty(this.headImg))
			this.headImg = "1000";
	}

}
