/*
 * Carries a single photo URL, exposed only through a getter.
 */
package com.mivilia.infant.entity;

/**
 * 成长档案封面
 */
public class ResultModifyRecordPhoto {
	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}
}
