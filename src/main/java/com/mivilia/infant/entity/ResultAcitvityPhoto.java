/*
 * A page of albums: a list of ActivityPhoto entries plus its Page details.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 相册列表
 */
public class ResultAcitvityPhoto {
	private List<ActivityPhoto> newList;
	private Page page;

	public List<ActivityPhoto> getNewList() {
		return newList;
	}

	public Page getPage() {
		return page;
	}
}
