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

	public void setTeachers(List<Teacher> teachers) {
		this.teachers = teachers;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
