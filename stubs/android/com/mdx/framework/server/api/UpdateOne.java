// Stand-in for the mdx framework's UpdateOne: one request to the API registered under apiId.
package com.mdx.framework.server.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class UpdateOne {
	String apiId;
	String[][] params;
	String[][] pageNext;
	Context context;
	Object parent;
	String method;
	String sonId;
	Map<String, String> sonParams = new HashMap<String, String>();
	int errorType;
	boolean hasPage;
	long page, pageSize;

	public UpdateOne(String apiId, String[][] params) {
		this.apiId = apiId;
		this.params = params;
	}

	public UpdateOne setSonId(String sonId) {
		this.sonId = sonId;
		return this;
	}

	public UpdateOne put(String key, String value) {
		sonParams.put(key, value);
		return this;
	}

	public UpdateOne setErrorType(int errorType) {
		this.errorType = errorType;
		return this;
	}
}
