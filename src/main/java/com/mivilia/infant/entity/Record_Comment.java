/*
 * One comment on a record, holding the commenter's name, an id, the comment id and the comment
 * text.
 */
package com.mivilia.infant.entity;

/**
 * 评论
 */
public class Record_Comment {
	private String name;
	private long id;
	private long commentId;
	private String description;

	/**
	 * Sets the four fields; afterwards only commentId can change, through setCommentId.
	 */
	public Record_Comment(String name, long id, long commentId, String date, String description) {
		this.name = name;
		this.id = id;
		this.commentId = commentId;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getDescription() {
		return description;
	}
}
