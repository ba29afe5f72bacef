/*
 * Video access details for an organization: an org flag and icon, a server address and port, a
 * user account and password, and a user flag. Every value is a String, so the port, for example,
 * must go through Integer.parseInt before it can be used as a number.
 */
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

	public String getOrgVideoIcon() {
		return orgVideoIcon;
	}

	public String getOrgVideoIp() {
		return orgVideoIp;
	}

	public String getOrgVideoPort() {
		return orgVideoPort;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getUserVideoFlag() {
		return userVideoFlag;
	}
}
