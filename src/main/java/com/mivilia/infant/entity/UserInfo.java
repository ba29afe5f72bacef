/*
 * Holds the logged-in user's session data: identity, token, class and organization, relative ids,
 * and the organization's and user's video settings, including a video server address and account.
 * It implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class shape. Adding or removing fields then stops previously serialized copies from being read
 * back.
 */
package com.mivilia.infant.entity;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
	/**
	 * islogin is a String, not a boolean, and callers decide which values it may hold.
	 */
	private String islogin;
	private long userId;
	private String userName;
	private String userno;
	private String password;
	private String token;
	private String photo;
	/**
	 * userType is a plain int whose meaning is decided by callers.
	 */
	private int userType;
	private long classId;
	private String className;
	private long orgId;
	private String orgName;
	private String kinsId;
	private String kinsfolk;
	private String orgVideoStatus;
	private String orgVideoFlag;
	private String orgVideoIcon;
	private String orgVideoIp;
	private String orgVideoPort;
	private String userVideoFlag;
	private String videoAccount;
	private String videoPassword;

	public String getIslogin() {
		return islogin;
	}

	/**
	 * Only islogin, userno, password, kinsId and kinsfolk have setters. Every other field is
	 * read-only once the object is filled.
	 */
	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public String getPhoto() {
		return photo;
	}

	public int getUserType() {
		return userType;
	}

	public long getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public long getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getKinsId() {
		return kinsId;
	}

	public void setKinsId(String kinsId) {
		this.kinsId = kinsId;
	}

	public String getKinsfolk() {
		return kinsfolk;
	}

	public void setKinsfolk(String kinsfolk) {
		this.kinsfolk = kinsfolk;
	}

	public String getOrgVideoStatus() {
		return orgVideoStatus;
	}

	public String getOrgVideoFlag() {
		return orgVideoFlag;
	}

	public String getOrgVideoIcon() {
		return orgVideoIcon;
	}

	public String getOrgVideoIp() {
		return orgVideoIp;
	}

	public String getOrgVideoPort() {
		return orgVideoPort;
	}

	public String getUserVideoFlag() {
		return userVideoFlag;
	}

	public String getVideoAccount() {
		return videoAccount;
	}

	public String getVideoPassword() {
		return videoPassword;
	}
}
