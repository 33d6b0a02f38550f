// Stand-in for the mdx framework's ErrorMsg: the error text shown by an ErrorPrompt.
package com.mdx.framework.server.api;

public class ErrorMsg {
	public String value;
}
