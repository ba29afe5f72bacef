package com.mivilia.infant.entity;

import java.util.List;

/**
 * 考勤消息列表
 */
public class ResultContentAttendance {
	private List<Notice> msgList;
	private Page page;

	public List<Notice> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<Notice> msgList) {
		this.msgList = msgList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
