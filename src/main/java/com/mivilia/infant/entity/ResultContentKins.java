package com.mivilia.infant.entity;

/**
 * 设置亲属结果（整体解析）
 */
public class ResultContentKins {
	private ResultHeader resultStatus;
	private Kinsfolk resultContent;

	public ResultHeader getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(ResultHeader resultStatus) {
		this.resultStatus = resultStatus;
	}

	public Kinsfolk getResultContent() {
		return resultContent;
	}

	public void setResultContent(Kinsfolk resultContent) {
		this.resultContent = resultContent;
	}
}
