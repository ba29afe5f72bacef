package com.mivilia.infant.entity;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
	private String islogin;
	private long userId;
	private String userName;
	private String userno;
	private String password;
	private String token;
	private String photo;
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

	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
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

	public void setOrgVideoStatus(String orgVideoStatus) {
		this.orgVideoStatus = orgVideoStatus;
	}

	public String getOrgVideoFlag() {
		return orgVideoFlag;
	}

	public void setOrgVideoFlag(String orgVideoFlag) {
		this.orgVideoFlag = orgVideoFlag;
	}

	public String getOrgVideoIcon() {
		return orgVideoIcon;
	}

	public void setOrgVideoIcon(String orgVideoIcon) {
		this.orgVideoIcon = orgVideoIcon;
	}

	public String getOrgVideoIp() {
		return orgVideoIp;
	}

	public void setOrgVideoIp(String orgVideoIp) {
		this.orgVideoIp = orgVideoIp;
	}

	public String getOrgVideoPort() {
		return orgVideoPort;
	}

	public void setOrgVideoPort(String orgVideoPort) {
		this.orgVideoPort = orgVideoPort;
	}

	public String getUserVideoFlag() {
		return userVideoFlag;
	}

	public void setUserVideoFlag(String userVideoFlag) {
		this.userVideoFlag = userVideoFlag;
	}

	public String getVideoAccount() {
		return videoAccount;
	}

	public void setVideoAccount(String videoAccount) {
		this.videoAccount = videoAccount;
	}

	public String getVideoPassword() {
		return videoPassword;
	}

	public void setVideoPassword(String videoPassword) {
		this.videoPassword = videoPassword;
	}
}
