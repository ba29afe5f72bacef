/*
 * Carries one comment id string, exposed only through a getter.
 */
package com.mivilia.infant.entity;

/**
 * 评论结果
 */
public class ResultOneCommon {
	private String commentId;

	public String getCommentId() {
		return commentId;
	}
}
