/*
 * Lists children with their reports for one day. Each ChildReport has a numeric userId, a name, a
 * photo and its own list of Report descriptions. This Report holds only a description and is a
 * different type from ResultReportDetail.Report, which also carries a date.
 */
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

		public String getUserName() {
			return userName;
		}

		public String getPhoto() {
			return photo;
		}

		public List<Report> getReportList() {
			return reportList;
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
	}
}
