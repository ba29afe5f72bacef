/*
 * One growth-record photo with photo and icon addresses; the record id can be set but not read.
 */
package com.mivilia.infant.entity;

/**
 * 成长档案照片
 */
public class RecordPhotos {
	private long recordId;
	private String photo;
	private String icon;

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getPhoto() {
		return photo;
	}

	public String getIcon() {
		return icon;
	}
}
