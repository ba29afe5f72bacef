/*
 * Wraps the list of Dept entries held in the field dept.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 教师所在班级
 */
public class TeacherDept {
	private List<Dept> dept;

	public List<Dept> getDept() {
		return dept;
	}
}
