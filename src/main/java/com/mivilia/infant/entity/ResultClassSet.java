/*
 * Class circle setting, giving isPush as a String.
 */
package com.mivilia.infant.entity;

/**
 * 班级圈设置
 */
public class ResultClassSet {
	private String isPush;

	public String getIsPush() {
		return isPush;
	}
}
