package com.mivilia.infant.entity;

import java.util.List;

/**
 * 班级成员列表
 */
public class ResultFetchGradeStaff {
	private List<ClassMenInfo> staffs;

	public List<ClassMenInfo> getStaffs() {
		return staffs;
	}

	public void setStaffs(List<ClassMenInfo> staffs) {
		this.staffs = staffs;
	}

	/**
	 * 成员
	 */
	public static class ClassMenInfo {
		private String userId;
		private String userName;
		private String tel;
		private String photo;
		private String userType;
		private String flag;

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

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}
	}
}
