/*
 * One campus news item with id, title, photo, date and content, readable through getters; the
 * class assigns none of its fields itself.
 */
package com.mivilia.infant.entity;

/**
 * 校园新闻
 */
public class News {
	private long id;
	private String title;
	private String photo;
	private String date;
	private String content;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
