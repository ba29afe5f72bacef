/*
 * Read-only record of one task: a long id, content, a date, and the userId and userName stored
 * with it.
 */
package com.mivilia.infant.entity;

/**
 * 作业
 */
public class Task {
	private long id;
	private String content;
	private String date;
	private String userId;
	private String userName;

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
