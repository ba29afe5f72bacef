/*
 * Holds one child's photo and username together with a page of dated Report entries and that
 * page's Page descriptor. Each Report entry holds a date string and a description string.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 孩子的表现记录
 */
public class ResultReportDetail {
	private String photo;
	private String username;
	private Page page;
	private List<Report> reportList;

	public String getPhoto() {
		return photo;
	}

	public String getUsername() {
		return username;
	}

	public Page getPage() {
		return page;
	}

	public List<Report> getReportList() {
		return reportList;
	}

	/**
	 * 表现
	 */
	public static class Report {
		private String date;
		private String description;

		public String getDate() {
			return date;
		}

		public String getDescription() {
			return description;
		}
	}
}
