package com.mivilia.infant.entity;

import java.util.List;

/**
 * 聊天过的用户
 */
public class ResultHistory {
	private List<Teacher> userList;

	public List<Teacher> getUserList() {
		return userList;
	}

	public void setUserList(List<Teacher> userList) {
		this.userList = userList;
	}

	/**
	 * 用户
	 */
	public static class Teacher {
		private String userId;
		private String userName;
		private String userType;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}
	}
}
