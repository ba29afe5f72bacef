package com.mivilia.infant.entity;

import java.util.List;

/**
 * 今日表现
 */
public class ResultReportOfDay {
	private List<ChildReport> childs;

	public List<ChildReport> getChilds() {
		return childs;
	}

	public void setChilds(List<ChildReport> childs) {
		this.childs = childs;
	}

	/**
	 * 孩子
	 */
	public static class ChildReport {
		private long userId;
		private String userName;
		private String photo;
		private List<Report> reportList;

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

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public List<Report> getReportList() {
			return reportList;
		}

		public void setReportList(List<Report> reportList) {
			this.reportList = reportList;
		}
	}

	/**
	 * 表现
	 */
	public static class Report {
		private String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
