/*
 * Whole login response, pairing the ResultHeader status with the UserInfo content, both read-only.
 */
package com.mivilia.infant.entity;

/**
 * 登录结果（整体解析）
 */
public class ResultContentUser {
	private ResultHeader resultStatus;
	private UserInfo resultContent;

	public ResultHeader getResultStatus() {
		return resultStatus;
	}

	public UserInfo getResultContent() {
		return resultContent;
	}
}
