package com.mivilia.infant.entity;

/**
 * 食谱结果（整体解析）
 */
public class ResultRecipe {
	private ResultHeader resultStatus;
	private Recipe resultContent;

	public ResultHeader getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(ResultHeader resultStatus) {
		this.resultStatus = resultStatus;
	}

	public Recipe getResultContent() {
		return resultContent;
	}

	public void setResultContent(Recipe resultContent) {
		this.resultContent = resultContent;
	}
}
