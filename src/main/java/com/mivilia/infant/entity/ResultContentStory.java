/*
 * A page of story or classics folders, where each FolderVo gives a numeric id, a name and an icon
 * address.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 故事/国学目录
 */
public class ResultContentStory {
	private List<FolderVo> itemList;
	private Page page;

	public List<FolderVo> getItemList() {
		return itemList;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * 目录
	 */
	public static class FolderVo {
		/**
		 * id is a long, so an id that was never set reads as 0 rather than null.
		 */
		private long id;
		private String itemName;
		private String itemIcon;

		public long getId() {
			return id;
		}

		public String getItemName() {
			return itemName;
		}

		public String getItemIcon() {
			return itemIcon;
		}
	}
}
