/*
 * One like on a record, holding the liker's name, an id and the comment id, all fixed once the
 * constructor has run.
 */
package com.mivilia.infant.entity;

/**
 * 赞
 */
public class Record_Praise {
	private String name;
	private long id;
	private long commentId;

	public Record_Praise(String name, long id, String date, long commentId) {
		this.name = name;
		this.id = id;
		this.commentId = commentId;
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
}
