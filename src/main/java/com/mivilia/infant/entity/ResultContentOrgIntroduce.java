/*
 * Whole response for the school introduction, whose content is an OrgIntroduce holding a single
 * description string.
 */
package com.mivilia.infant.entity;

/**
 * 园所介绍（整体解析）
 */
public class ResultContentOrgIntroduce {
	private OrgIntroduce resultContent;

	public OrgIntroduce getResultContent() {
		return resultContent;
	}

	/**
	 * 园所介绍内容
	 */
	public static class OrgIntroduce {
		private String description;

		public String getDescription() {
			return description;
		}
	}
}
