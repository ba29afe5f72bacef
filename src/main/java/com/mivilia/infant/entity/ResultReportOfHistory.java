/*
 * Lists children with a per-child int count alongside userId, name and photo. Here userId is a
 * String, while ResultReportOfDay uses a long for the same name.
 */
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

		public String getUserName() {
			return userName;
		}

		public String getPhoto() {
			return photo;
		}

		public int getCount() {
			return count;
		}
	}
}
