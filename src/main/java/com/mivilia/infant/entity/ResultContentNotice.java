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

	public void setNoticeList(List<Notice> noticeList) {
		this.noticeList = noticeList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
