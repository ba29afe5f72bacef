/*
 * A page of Notice messages with its Page details; ResultContentAttendance extends it without
 * changes.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 消息列表
 */
public class ResultContentMsg {
	private List<Notice> msgList;
	private Page page;

	public List<Notice> getMsgList() {
		return msgList;
	}

	public Page getPage() {
		return page;
	}
}
