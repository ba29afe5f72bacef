/*
 * Users who were chatted with before, each given as a nested Teacher holding a user id, a name and
 * a type. Inside this class the name Teacher refers to the nested static class, not to any
 * top-level Teacher type in the package.
 */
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

		public String getUserName() {
			return userName;
		}

		public String getUserType() {
			return userType;
		}
	}
}
