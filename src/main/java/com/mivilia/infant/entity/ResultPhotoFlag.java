/*
 * Pairs a numeric organisation id with an integer photo flag; both default to zero when never set.
 */
package com.mivilia.infant.entity;

public class ResultPhotoFlag {
	private long orgId;
	private int orgPhotoFlag;

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public int getOrgPhotoFlag() {
		return orgPhotoFlag;
	}

	public void setOrgPhotoFlag(int orgPhotoFlag) {
		this.orgPhotoFlag = orgPhotoFlag;
	}
	
}
