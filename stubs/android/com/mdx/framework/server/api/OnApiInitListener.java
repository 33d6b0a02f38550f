// Stand-in for the mdx framework's OnApiInitListener: supplies the params sent with every request.
package com.mdx.framework.server.api;

public interface OnApiInitListener {
	String[][] onApiInitListener();
}
