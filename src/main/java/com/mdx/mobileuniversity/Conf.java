/*
 * Holds the application's API key and Sina Weibo app key as static constants.
 */
package com.mdx.mobileuniversity;

public class Conf  {
	/*输入你申请的APPID*/
	public final static String APIKEY = "YOUR_API_KEY";
	
	/*新浪微博 KEY*/
	public final static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	
	
}
