// Stand-in for the mdx framework's ApiUpdate: base of the API request classes; binds context,
// callback and paging to each UpdateOne, and pages the request held by set(...) for the lists.
package com.mdx.framework.server.api;

import android.content.Context;

public class ApiUpdate {
	private Context context;
	private Object parent;
	private String method, sonId;
	private boolean hasPage = true;
	private long page, pageSize = 10;
	private UpdateOne held;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Context getContext() {
		return context;
	}

	public Object getParent() {
		return parent;
	}

	public ApiUpdate setHasPage(boolean hasPage) {
		this.hasPage = hasPage;
		return this;
	}

	public ApiUpdate setPage(long page) {
		this.page = page;
		return this;
	}

	public ApiUpdate setPageSize(long pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public ApiUpdate setSonId(String sonId) {
		this.sonId = sonId;
		return this;
	}

	protected UpdateOne initUpdateOne(UpdateOne one) {
		one.context = context;
		one.parent = parent;
		one.method = method;
		one.sonId = sonId;
		one.hasPage = hasPage;
		one.page = page;
		one.pageSize = pageSize;
		return one;
	}

	protected void hold(UpdateOne one) {
		held = one;
	}

	public void loadPage(Context context, Object parent, String method, int page, String[][] pageNext) {
		setContext(context);
		setParent(parent);
		setMethod(method);
		setPage(page);
		UpdateOne one = initUpdateOne(new UpdateOne(held.apiId, held.params));
		one.pageNext = pageNext;
		ApiManager.Load(context, parent, new UpdateOne[] { one });
	}
}
