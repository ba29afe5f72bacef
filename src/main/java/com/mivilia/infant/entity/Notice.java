/*
 * One notice or message, with the sender's id, name, type and photo, its text, date, message type
 * and a count. Every field is read-only here. count is a String rather than a number, so callers
 * have to parse it before doing arithmetic with it.
 */
package com.mivilia.infant.entity;

/**
 * 通知/消息
 */
public class Notice {
	private long id;
	private String content;
	private String date;
	private String userName;
	private String msgType;
	private String count;
	private String userId;
	private String photo;
	private String userType;

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getUserName() {
		return userName;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getCount() {
		return count;
	}

	public String getUserId() {
		return userId;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserType() {
		return userType;
	}
}
