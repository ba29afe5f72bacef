/*
 * Carries a page of record items plus paging data; the newList accessors read and write the childs
 * field.
 */
package com.mivilia.infant.entity;

import java.util.List;

public class ResultRelativeNews {
	private List<ResultRecordNews.RecordItem> childs;

	private Page page;
	
	public List<ResultRecordNews.RecordItem> getNewList() {
		return childs;
	}

	public void setNewList(List<ResultRecordNews.RecordItem> newList) {
		this.childs = newList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
