/*
 * Request to like or comment on a record, carrying the record id, the user id, the editing user's
 * id and type, a comment sort and the text. Ids are long and types are int, so any that are left
 * unset default to 0, while description defaults to null.
 */
package com.mivilia.infant.entity;

/**
 * 点赞/评论请求
 */
public class RequestComments {
	private long recordId;
	private long userId;
	private long editUserId;
	private int editUserType;
	/**
	 * The class sets no range on commentSort or editUserType; any int is stored exactly as given.
	 */
	private int commentSort;
	private String description;

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getEditUserId() {
		return editUserId;
	}

	public void setEditUserId(long editUserId) {
		this.editUserId = editUserId;
	}

	public int getEditUserType() {
		return editUserType;
	}

	public void setEditUserType(int editUserType) {
		this.editUserType = editUserType;
	}

	public int getCommentSort() {
		return commentSort;
	}

	public void setCommentSort(int commentSort) {
		this.commentSort = commentSort;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
