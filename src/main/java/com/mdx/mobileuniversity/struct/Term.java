/*
 * Holds a term name and its url, both set once in the constructor and read through getters.
 */
package com.mdx.mobileuniversity.struct;

/**
 * 学期：名称及成绩查询地址
 */
public class Term {
	private String termname;
	private String url;

	public Term(String termname, String url) {
		this.termname = termname;
		this.url = url;
	}

	public String getTermname() {
		return termname;
	}

	public String getUrl() {
		return url;
	}
}
