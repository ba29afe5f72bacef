/*
 * A page of Notice items with its Page details, plus an int count that defaults to 0.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 通知列表
 */
public class ResultContentNotice {
	private List<Notice> noticeList;
	private Page page;
	private int count;

	public List<Notice> getNoticeList() {
		return noticeList;
	}

	public Page getPage() {
		return page;
	}

	public int getCount() {
		return count;
	}
}
