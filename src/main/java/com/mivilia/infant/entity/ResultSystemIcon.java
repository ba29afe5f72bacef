/*
 * Holds one page of system icons together with its Page descriptor. Each icon is just a photo URL.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 系统头像列表
 */
public class ResultSystemIcon {
	private List<SystemIcon> list;
	private Page page;

	public List<SystemIcon> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * 系统头像
	 */
	public static class SystemIcon {
		private String photoUrl;

		public String getPhotoUrl() {
			return photoUrl;
		}
	}
}
