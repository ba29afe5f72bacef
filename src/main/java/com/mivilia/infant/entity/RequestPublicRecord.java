/*
 * Request to publish a growth record or a class circle post. It carries org, department and user
 * ids, the editing user's id and type, a description, a sort value, a file proxy name and an array
 * of files. Every field is a String except files. Each field has its own setter, so a caller sets
 * only the fields it needs and the rest stay null.
 */
package com.mivilia.infant.entity;

/**
 * 发布成长档案/班级圈请求
 */
public class RequestPublicRecord {
	private String orgId;
	private String deptId;
	private String userId;
	private String editUserId;
	private String editUserType;
	private String description;
	private String sort;
	private String fileProxyName;
	/**
	 * The same array reference is stored and returned, so changing its elements after setFiles
	 * also changes the request.
	 */
	private String[] files;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEditUserId() {
		return editUserId;
	}

	public void setEditUserId(String editUserId) {
		this.editUserId = editUserId;
	}

	public String getEditUserType() {
		return editUserType;
	}

	public void setEditUserType(String editUserType) {
		this.editUserType = editUserType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getFileProxyName() {
		return fileProxyName;
	}

	public void setFileProxyName(String fileProxyName) {
		this.fileProxyName = fileProxyName;
	}

	public String[] getFiles() {
		return files;
	}

	public void setFiles(String[] files) {
		this.files = files;
	}
}
