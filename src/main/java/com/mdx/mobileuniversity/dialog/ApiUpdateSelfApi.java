/*
 * Builds and sends one update request carrying an app id: get stores method, context and parent on
 * the inherited state and wraps a single UpdateOne, and load sends it through ApiManager.
 */
package com.mdx.mobileuniversity.dialog;

import android.content.Context;

import com.mdx.framework.server.api.ApiManager;
import com.mdx.framework.server.api.ApiUpdate;
import com.mdx.framework.server.api.UpdateOne;

public class ApiUpdateSelfApi extends ApiUpdate {

	public UpdateOne get(Context context, Object parent, String method,
			String appid) {
		setMethod(method);
		setContext(context);
		setParent(parent);
		UpdateOne update = new UpdateOne("APP_UPDATE_SELF_u", new String[][] {
				{ "appid", appid } });

		return initUpdateOne(update);
	}

	public void load(Context context, Object parent, String method,
			String appid) {
		UpdateOne update = get(context, parent, method, appid);
		// Relies on get having just stored the context and parent on this object.
		ApiManager.Load(getContext(), getParent(), new UpdateOne[] { update });
	}
}
