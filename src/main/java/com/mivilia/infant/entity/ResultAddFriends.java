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

	public void setFriend(List<FriendVo> friend) {
		this.friend = friend;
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

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getDeptName() {
			return deptName;
		}

		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}
	}
}
