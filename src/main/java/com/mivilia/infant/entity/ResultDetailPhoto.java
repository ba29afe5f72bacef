/*
 * A page of DetailPhoto entries with its Page details.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 照片列表
 */
public class ResultDetailPhoto {
	private List<DetailPhoto> photos;
	private Page page;

	public List<DetailPhoto> getPhotos() {
		return photos;
	}

	public Page getPage() {
		return page;
	}
}
