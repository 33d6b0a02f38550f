/*
 * Pairs a label with its value for one personal-info entry; both are set once in the constructor.
 */
package com.mdx.mobileuniversity.struct;

/**
 * 个人信息的一项
 */
public class PersonalInfo {
	private String infoName;
	private String info;

	public PersonalInfo(String infoName, String info) {
		this.infoName = infoName;
		this.info = info;
	}

	public String getInfoName() {
		return infoName;
	}

	public String getInfo() {
		return info;
	}
}
