/*
 * Holds one department's name, description and phone list, set in the constructor. The list is
 * stored as given, so later changes to it show through getPhone.
 */
package com.mdx.mobileuniversity.struct;

import java.util.List;

/**
 * 部门电话
 */
public class Department {
	private String name;
	private String desc;
	private List<String> phone;

	public Department(String name, String desc, List<String> phone) {
		this.name = name;
		this.desc = desc;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public List<String> getPhone() {
		return phone;
	}
}
