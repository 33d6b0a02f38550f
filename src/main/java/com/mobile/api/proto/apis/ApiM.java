/*
 * Describes one server API. The constructor registers the code's URL and response class with
 * ApiConfig. request turns positional arguments into name/value string pairs, one per parameter
 * name. load sends the request at once through ApiManager, while set only holds it on this
 * ApiUpdate.
 */
package com.mobile.api.proto.apis;

import android.content.Context;
import android.util.Base64;

import com.google.protobuf.MessageLite;
import com.mdx.framework.config.ApiConfig;
import com.mdx.framework.config.BaseConfig;
import com.mdx.framework.server.api.ApiManager;
import com.mdx.framework.server.api.ApiUpdate;
import com.mdx.framework.server.api.ApiUrl;
import com.mdx.framework.server.api.UpdateOne;

// One server API: its code (url = apiurl + code), response message class and parameter names.
public class ApiM extends ApiUpdate {
	private String code;
	private String[] names;

	public ApiM(String code, Class<?> response, String... names) {
		this.code = code;
		this.names = names;
		// Only the first construction for a code registers it; later ones keep the URL and class
		// already stored.
		if (!ApiConfig.hasApi(code)) {
			ApiUrl url = new ApiUrl();
			url.url = BaseConfig.getApiUrl() + code;
			url.className = response.getName();
			ApiConfig.putApiUrl(code, url);
		}
	}

	private UpdateOne request(Object... params) {
		String[][] p = new String[names.length][];
		for (int i = 0; i < names.length; i++) {
			// Names without a matching argument get a null value, and arguments past names.length
			// are ignored.
			Object o = i < params.length ? params[i] : null;
			if (o instanceof MessageLite.Builder)
				o = ((MessageLite.Builder) o).build();
			if (o instanceof MessageLite)
				o = Base64.encodeToString(((MessageLite) o).toByteArray(), Base64.NO_WRAP);
			// Whole doubles are sent without a fraction: 3.0 becomes 3L and is sent as "3", while
			// 2.5 stays "2.5".
			if (o instanceof Double && (Double) o == Math.rint((Double) o))
				o = ((Double) o).longValue();
			p[i] = new String[] { names[i], o == null ? null : o.toString() };
		}
		return new UpdateOne(code, p);
	}

	public UpdateOne load(Context context, Object parent, String method, Object... params) {
		setContext(context);
		setParent(parent);
		setMethod(method);
		UpdateOne one = initUpdateOne(request(params));
		ApiManager.Load(context, parent, new UpdateOne[] { one });
		return one;
	}

	public ApiUpdate set(Object... params) {
		hold(request(params));
		return this;
	}
}
