// Stand-in for the mdx framework's BaseConfig: the app id and server URLs from assets/config.properties.
package com.mdx.framework.config;

import com.mdx.framework.commons.ParamsManager;

public class BaseConfig {
	public static String getAppid() {
		return ParamsManager.get("appid");
	}

	public static String getUpdateUri() {
		return ParamsManager.get("updateurl");
	}

	public static String getApiUrl() {
		return ParamsManager.get("apiurl");
	}
}
