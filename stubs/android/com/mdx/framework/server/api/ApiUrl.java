// Stand-in for the mdx framework's ApiUrl: where an API is sent and which message it answers.
package com.mdx.framework.server.api;

public class ApiUrl {
	public String url;
	public long cacheTime;
	public int type;
	public int errorType;
	public String dataType;
	public String className;
}
