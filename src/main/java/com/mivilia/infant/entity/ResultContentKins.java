/*
 * Whole response for setting a relative, with a single Kinsfolk as its content.
 */
package com.mivilia.infant.entity;

/**
 * 设置亲属结果（整体解析）
 */
public class ResultContentKins {
	private Kinsfolk resultContent;

	public Kinsfolk getResultContent() {
		return resultContent;
	}
}
