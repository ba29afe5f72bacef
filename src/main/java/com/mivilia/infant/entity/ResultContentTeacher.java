/*
 * A page of Teacher entries with its Page details.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 教师列表
 */
public class ResultContentTeacher {
	private List<Teacher> teachers;
	private Page page;

	public List<Teacher> getTeachers() {
		return teachers;
	}

	public Page getPage() {
		return page;
	}
}
