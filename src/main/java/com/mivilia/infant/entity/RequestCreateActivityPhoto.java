/*
 * Request to create an album, fixed at construction, with getters and no setters.
 */
package com.mivilia.infant.entity;

/**
 * 创建相册请求
 */
public class RequestCreateActivityPhoto {
	private String orgId;
	private String userId;
	private String description;
	private String deptId;

	/**
	 * Leaves deptId null; use the four-argument form when a department applies.
	 */
	public RequestCreateActivityPhoto(String orgId, String userId, String description) {
		this.orgId = orgId;
		this.userId = userId;
		this.description = description;
	}

	/**
	 * Same as the three-argument form, with deptId also stored.
	 */
	public RequestCreateActivityPhoto(String orgId, String userId, String description, String deptId) {
		this.orgId = orgId;
		this.userId = userId;
		this.description = description;
		this.deptId = deptId;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getUserId() {
		return userId;
	}

	public String getDescription() {
		return description;
	}

	public String getDeptId() {
		return deptId;
	}
}
