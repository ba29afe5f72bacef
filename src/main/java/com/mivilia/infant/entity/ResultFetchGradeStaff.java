/*
 * Members of a class, where each ClassMenInfo gives a user id, name, phone, photo, user type and a
 * flag, all as Strings. This ClassMenInfo is a separate type from the one in
 * ResultFetchSearchStaffs, which has no flag, so objects of one cannot be used as the other.
 */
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

		public String getUserName() {
			return userName;
		}

		public String getTel() {
			return tel;
		}

		public String getPhoto() {
			return photo;
		}

		public String getUserType() {
			return userType;
		}

		public String getFlag() {
			return flag;
		}
	}
}
