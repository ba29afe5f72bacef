/*
 * Paging state of a list response: the current page, whether a next page exists, and the total
 * count. Each field has a setter, so callers can move currentPage forward themselves; the fields
 * start at 0, false and 0.
 */
package com.mivilia.infant.entity;

/**
 * 分页信息
 */
public class Page {
	private int currentPage;
	private boolean hasNextPage;
	private int totalCount;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
