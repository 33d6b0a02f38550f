// Stand-in for the mdx framework's ApiConfig: registry of API endpoints and of the params sent with every request.
package com.mdx.framework.config;

import java.util.HashMap;
import java.util.Map;

import com.mdx.framework.server.api.ApiUrl;
import com.mdx.framework.server.api.OnApiInitListener;

public class ApiConfig {
	private static final Map<String, ApiUrl> APIS = new HashMap<String, ApiUrl>();
	private static OnApiInitListener autoParams;

	public static synchronized boolean hasApi(String id) {
		return APIS.containsKey(id);
	}

	public static synchronized void putApiUrl(String id, ApiUrl url) {
		APIS.put(id, url);
	}

	public static synchronized ApiUrl getApi(String id) {
		return APIS.get(id);
	}

	public static void setAutoApiInitParams(OnApiInitListener listener) {
		autoParams = listener;
	}

	public static String[][] getAutoApiInitParams() {
		return autoParams == null ? null : autoParams.onApiInitListener();
	}
}
