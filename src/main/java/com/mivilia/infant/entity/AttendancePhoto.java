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

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
