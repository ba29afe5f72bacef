/*
 * Lists selectable report types. Each one is identified by a reportId string and has an icon and a
 * description to show. All values are read-only.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 表现类型
 */
public class ResultReportType {
	private List<ReportType> reports;

	public List<ReportType> getReports() {
		return reports;
	}

	/**
	 * 类型
	 */
	public static class ReportType {
		private String reportId;
		private String icon;
		private String description;

		public String getReportId() {
			return reportId;
		}

		public String getIcon() {
			return icon;
		}

		public String getDescription() {
			return description;
		}
	}
}
