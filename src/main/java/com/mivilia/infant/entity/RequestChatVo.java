/*
 * Request body for sending a picture in a chat. The sender is given by org id, department id, user
 * id and user type, the receiver by a user id and type, and the request also carries a sort value
 * and a temporary picture address. Every field is a String with a plain getter and setter, so any
 * field left unset stays null.
 */
package com.mivilia.infant.entity;

/**
 * 聊天发图请求
 */
public class RequestChatVo {
	private String orgId;
	private String deptId;
	private String userId;
	private String userType;
	/**
	 * recUserId and recUserType name the receiver in the same way that userId and userType name
	 * the sender.
	 */
	private String recUserId;
	private String recUserType;
	private String sort;
	private String tempPicUrl;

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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getRecUserId() {
		return recUserId;
	}

	public void setRecUserId(String recUserId) {
		this.recUserId = recUserId;
	}

	public String getRecUserType() {
		return recUserType;
	}

	public void setRecUserType(String recUserType) {
		this.recUserType = recUserType;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTempPicUrl() {
		return tempPicUrl;
	}

	public void setTempPicUrl(String tempPicUrl) {
		this.tempPicUrl = tempPicUrl;
	}
}
