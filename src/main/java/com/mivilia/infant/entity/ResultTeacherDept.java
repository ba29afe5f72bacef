/*
 * Lists teachers, each pairing a userId and a userName with one deptName string. All values are
 * read-only.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 教师与班级权限列表
 */
public class ResultTeacherDept {
	private List<TeacherDept> teachers;

	public List<TeacherDept> getTeachers() {
		return teachers;
	}

	/**
	 * 教师
	 */
	public static class TeacherDept {
		private String userId;
		private String userName;
		private String deptName;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getDeptName() {
			return deptName;
		}
	}
}
