package com.mivilia.infant.entity;

import java.util.List;

/**
 * 历史表现统计
 */
public class ResultReportOfHistory {
	private List<ChildCount> childs;

	public List<ChildCount> getChilds() {
		return childs;
	}

	public void setChilds(List<ChildCount> childs) {
		this.childs = childs;
	}

	/**
	 * 孩子
	 */
	public static class ChildCount {
		private String userId;
		private String userName;
		private String photo;
		private int count;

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

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
