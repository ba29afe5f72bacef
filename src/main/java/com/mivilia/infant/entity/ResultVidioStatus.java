package com.mivilia.infant.entity;

import java.util.List;

/**
 * 班级成员视频权限
 */
public class ResultVidioStatus {
	private List<VidioVo> userList;

	public List<VidioVo> getUserList() {
		return userList;
	}

	public void setUserList(List<VidioVo> userList) {
		this.userList = userList;
	}

	/**
	 * 成员
	 */
	public static class VidioVo {
		private String userId;
		private String userName;
		private String tel;
		private String photo;
		private int videoFlag;
		public List<ResultParentRelative.RelativeVo> parentData;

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

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public int getVideoFlag() {
			return videoFlag;
		}

		public void setVideoFlag(int videoFlag) {
			this.videoFlag = videoFlag;
		}
	}
}
