/*
 * Holds a group name and its Department list, both set once in the constructor and read through
 * getters.
 */
package com.mdx.mobileuniversity.struct;

import java.util.List;

/**
 * 部门分组
 */
public class Departments {
	private String name;
	private List<Department> department;

	public Departments(String name, List<Department> department, boolean expanded) {
		this.name = name;
		this.department = department;
	}

	public String getName() {
		return name;
	}

	public List<Department> getDepartment() {
		return department;
	}
}
