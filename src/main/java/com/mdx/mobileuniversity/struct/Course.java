/*
 * Holds one course result: name, type, score and point, set once in the constructor and read only
 * through getters.
 */
package com.mdx.mobileuniversity.struct;

/**
 * 一门课程的成绩
 */
public class Course {
	private String courseName;
	private int courseType;
	/**
	 * The score and point are kept as strings, not numbers.
	 */
	private String courseScore;
	private String coursePoint;

	public Course(String courseName, int courseType, String courseScore,
			String coursePoint, boolean required) {
		this.courseName = courseName;
		this.courseType = courseType;
		this.courseScore = courseScore;
		this.coursePoint = coursePoint;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getCourseType() {
		return courseType;
	}

	public String getCourseScore() {
		return courseScore;
	}

	public String getCoursePoint() {
		return coursePoint;
	}
}
