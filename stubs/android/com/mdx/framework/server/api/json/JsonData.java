// Stand-in for the mdx framework's JsonData: a Serializable object filled from JSON.
package com.mdx.framework.server.api.json;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class JsonData implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void build(JSONObject json) throws Exception;

	protected String getJsonString(JSONObject json, String key) {
		return json.optString(key, "");
	}
}
