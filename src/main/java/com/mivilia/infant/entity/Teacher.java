/*
 * Read-only profile of one teacher: a photo URL, a name and content text.
 */
package com.mivilia.infant.entity;

/**
 * 教师介绍
 */
public class Teacher {
	private String photoUrl;
	private String name;
	private String content;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
