package com.mivilia.infant.entity;

/**
 * 园所介绍（整体解析）
 */
public class ResultContentOrgIntroduce {
	private ResultHeader resultStatus;
	private OrgIntroduce resultContent;

	public ResultHeader getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(ResultHeader resultStatus) {
		this.resultStatus = resultStatus;
	}

	public OrgIntroduce getResultContent() {
		return resultContent;
	}

	public void setResultContent(OrgIntroduce resultContent) {
		this.resultContent = resultContent;
	}

	/**
	 * 园所介绍内容
	 */
	public static class OrgIntroduce {
		private String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
