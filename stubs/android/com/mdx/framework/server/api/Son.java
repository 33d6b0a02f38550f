// Stand-in for the mdx framework's Son: the result of one API request, handed to its callback.
package com.mdx.framework.server.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Son {
	int error;
	Object build;
	Map<String, String> params = new LinkedHashMap<String, String>();
	ErrorMsg errorMsg;
	String sonId;
	Map<String, String> sonParams = new HashMap<String, String>();

	public int getError() {
		return error;
	}

	public Object getBuild() {
		return build;
	}

	public String getParam(String name) {
		return params.get(name);
	}

	public String getSonId() {
		return sonId;
	}

	public String getSonParam(String key) {
		return sonParams.get(key);
	}
}
