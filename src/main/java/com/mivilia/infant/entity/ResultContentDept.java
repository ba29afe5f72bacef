/*
 * Wraps a list of Dept entries, which is null unless it was filled another way.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 部门列表
 */
public class ResultContentDept {
	private List<Dept> depts;

	public List<Dept> getDepts() {
		return depts;
	}
}
