package com.mivilia.infant.entity;

/**
 * 机构视频信息
 */
public class ResultClientFetchRTVInfo {
	private String orgVideoFlag;
	private String orgVideoIcon;
	private String orgVideoIp;
	private String orgVideoPort;
	private String userAccount;
	private String userPassword;
	private String userVideoFlag;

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

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserVideoFlag() {
		return userVideoFlag;
	}

	public void setUserVideoFlag(String userVideoFlag) {
		this.userVideoFlag = userVideoFlag;
	}
}
