/*
 * A page of News items, with the list read through getNewList and the paging details through
 * getPage.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 新闻列表
 */
public class ResultContentNews {
	private List<News> newList;
	private Page page;

	public List<News> getNewList() {
		return newList;
	}

	public Page getPage() {
		return page;
	}
}
