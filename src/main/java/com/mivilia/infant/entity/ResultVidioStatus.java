/*
 * Lists class members for video access. Each member has an id, name, tel, photo and an int
 * videoFlag, plus parentData, a list of ResultParentRelative.RelativeVo. videoFlag is an int here
 * but a String in RelativeVo.
 */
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

	/**
	 * 成员
	 */
	public static class VidioVo {
		private String userId;
		private String userName;
		private String tel;
		private String photo;
		private int videoFlag;
		/**
		 * This field is public and has no accessor, so callers read and write it directly.
		 */
		public List<ResultParentRelative.RelativeVo> parentData;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getTel() {
			return tel;
		}

		public String getPhoto() {
			return photo;
		}

		public int getVideoFlag() {
			return videoFlag;
		}
	}
}
