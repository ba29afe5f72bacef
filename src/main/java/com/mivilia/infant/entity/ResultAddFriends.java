/*
 * List of friends, each FriendVo giving a numeric user id, a name, a department name and a photo
 * address. FriendVo is a static nested class, so it can be created without an enclosing result.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 好友列表
 */
public class ResultAddFriends {
	private List<FriendVo> friend;

	public List<FriendVo> getFriend() {
		return friend;
	}

	/**
	 * 好友
	 */
	public static class FriendVo {
		private long userId;
		private String userName;
		private String deptName;
		private String photo;

		public long getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getDeptName() {
			return deptName;
		}

		public String getPhoto() {
			return photo;
		}
	}
}
