/*
 * Pairs a ResultHeader status with a RecipeSetting payload; either stays null until set.
 */
package com.mivilia.infant.entity;

/**
 * 食谱设置结果
 */
public class ResultRecipeSetting {
	private ResultHeader resultStatus;
	private RecipeSetting resultContent;

	public ResultHeader getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(ResultHeader resultStatus) {
		this.resultStatus = resultStatus;
	}

	public RecipeSetting getResultContent() {
		return resultContent;
	}

	public void setResultContent(RecipeSetting resultContent) {
		this.resultContent = resultContent;
	}

}
