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

	public void setItemList(List<FolderVo> itemList) {
		this.itemList = itemList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * 目录
	 */
	public static class FolderVo {
		private long id;
		private String itemName;
		private String itemIcon;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public String getItemIcon() {
			return itemIcon;
		}

		public void setItemIcon(String itemIcon) {
			this.itemIcon = itemIcon;
		}
	}
}
