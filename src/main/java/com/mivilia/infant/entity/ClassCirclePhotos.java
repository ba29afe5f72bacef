/*
 * One photo or video of a class circle post: photo and icon can be read, while the record id and
 * sort can only be set.
 */
package com.mivilia.infant.entity;

/**
 * 班级圈照片或视频
 */
public class ClassCirclePhotos {
	private String deptRecordId;
	private String sort;
	private String photo;
	private String icon;

	public void setDeptRecordId(String deptRecordId) {
		this.deptRecordId = deptRecordId;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getPhoto() {
		return photo;
	}

	public String getIcon() {
		return icon;
	}
}
