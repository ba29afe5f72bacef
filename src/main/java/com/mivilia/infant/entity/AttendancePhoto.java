/*
 * Read-only attendance entry with its text, date and photo; nothing in the class assigns the
 * fields.
 */
package com.mivilia.infant.entity;

/**
 * 考勤照片
 */
public class AttendancePhoto {
	private String content;
	private String date;
	private String photo;

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getPhoto() {
		return photo;
	}
}
