/*
 * Wraps a single Recipe object under the resultContent field, read through a getter.
 */
package com.mivilia.infant.entity;

/**
 * 食谱结果（整体解析）
 */
public class ResultRecipe {
	private Recipe resultContent;

	public Recipe getResultContent() {
		return resultContent;
	}
}
