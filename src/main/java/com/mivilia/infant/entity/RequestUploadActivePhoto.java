/*
 * Request to upload photos into an album. It carries ids, the album name, a description, a
 * resource type, counts, the files both as strings and as longs, and a flag that marks the last
 * part. It implements Cloneable, so clone gives a field-by-field copy that can then be changed
 * through the setters without touching the original's own fields.
 */
package com.mivilia.infant.entity;

/**
 * 上传照片请求
 */
public class RequestUploadActivePhoto implements Cloneable {
	private String orgId;
	private String userId;
	private String deptId;
	private String albumId;
	private String albumIdName;
	private String description;
	private String resouceType;
	private String counts;
	private String[] files;
	private long[] longFiles;
	/**
	 * A boxed Boolean that starts as false, so getIsLast returns null only if setIsLast(null) is
	 * called.
	 */
	private Boolean isLast = false;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumIdName() {
		return albumIdName;
	}

	public void setAlbumIdName(String albumIdName) {
		this.albumIdName = albumIdName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getResouceType() {
		return resouceType;
	}

	public void setResouceType(String resouceType) {
		this.resouceType = resouceType;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String[] getFiles() {
		return files;
	}

	public void setFiles(String[] files) {
		this.files = files;
	}

	public long[] getLongFiles() {
		return longFiles;
	}

	public void setLongFiles(long[] longFiles) {
		this.longFiles = longFiles;
	}

	public Boolean getIsLast() {
		return isLast;
	}

	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here and this branch
			// is not reached.
			return null;
		}
	}
}
