/*
 * Request for the photos in an album, holding the org id, album id, a count and an optional
 * department id, all fixed at construction.
 */
package com.mivilia.infant.entity;

/**
 * 查询相册照片请求
 */
public class RequestDetailPhoto {
	private String orgId;
	private String albumId;
	/**
	 * count is a String, so a number must be converted first, for example String.valueOf(20) gives
	 * "20".
	 */
	private String count;
	private String deptId;

	/**
	 * deptId stays null when this three-argument form is used.
	 */
	public RequestDetailPhoto(String orgId, String albumId, String count) {
		this.orgId = orgId;
		this.albumId = albumId;
		this.count = count;
	}

	public RequestDetailPhoto(String orgId, String albumId, String count, String deptId) {
		this.orgId = orgId;
		this.albumId = albumId;
		this.count = count;
		this.deptId = deptId;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getCount() {
		return count;
	}

	public String getDeptId() {
		return deptId;
	}
}
