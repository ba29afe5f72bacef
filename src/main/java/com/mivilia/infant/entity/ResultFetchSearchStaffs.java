package com.mivilia.infant.entity;

import java.util.List;

/**
 * 搜索成员结果
 */
public class ResultFetchSearchStaffs {
	private List<ClassMenInfo> childstaffs;
	private List<ClassMenInfo> teacherstaffs;

	public List<ClassMenInfo> getChildstaffs() {
		return childstaffs;
	}

	public void setChildstaffs(List<ClassMenInfo> childstaffs) {
		this.childstaffs = childstaffs;
	}

	public List<ClassMenInfo> getTeacherstaffs() {
		return teacherstaffs;
	}

	public void setTeacherstaffs(List<ClassMenInfo> teacherstaffs) {
		this.teacherstaffs = teacherstaffs;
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
	}
}
