/*
 * Search result split into child members and teacher members, each a list of this file's own
 * ClassMenInfo, which holds a user id, name, phone, photo and type.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 搜索成员结果
 */
public class ResultFetchSearchStaffs {
	/**
	 * Children and teachers come in separate lists, so a caller that shows both has to merge them
	 * or show one list after the other.
	 */
	private List<ClassMenInfo> childstaffs;
	private List<ClassMenInfo> teacherstaffs;

	public List<ClassMenInfo> getChildstaffs() {
		return childstaffs;
	}

	public List<ClassMenInfo> getTeacherstaffs() {
		return teacherstaffs;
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
	}
}
