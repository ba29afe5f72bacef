/*
 * Holds one page of record items together with its Page descriptor. Each RecordItem carries ids,
 * names, a description, a date, a single photo plus a list of photos, and two separate lists typed
 * as praises (comments1) and comments (comments2). resertVo is the only way to change an item.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 成长档案列表
 */
public class ResultRecordNews {
	private List<RecordItem> newList;
	private Page page;

	public List<RecordItem> getNewList() {
		return newList;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * 一条成长档案
	 */
	public static class RecordItem {
		private long recordId;
		private long userId;
		private String userName;
		private String editUserName;
		private String description;
		private String date;
		private String photo;
		private List<RecordPhotos> photos;
		private List<Record_Praise> comments1;
		private List<Record_Comment> comments2;

		public long getRecordId() {
			return recordId;
		}

		public long getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getEditUserName() {
			return editUserName;
		}

		public String getDescription() {
			return description;
		}

		public String getDate() {
			return date;
		}

		public String getPhoto() {
			return photo;
		}

		public List<RecordPhotos> getPhotos() {
			return photos;
		}

		public List<Record_Praise> getComments1() {
			return comments1;
		}

		public List<Record_Comment> getComments2() {
			return comments2;
		}

		/**
		 * Overwrites all ten fields from vo. The lists are shared by reference, not copied, so
		 * later changes to vo's lists also show up in this item. A null vo throws
		 * NullPointerException.
		 */
		public void resertVo(RecordItem vo) {
			this.recordId = vo.recordId;
			this.userId = vo.userId;
			this.userName = vo.userName;
			this.editUserName = vo.editUserName;
			this.description = vo.description;
			this.date = vo.date;
			this.photo = vo.photo;
			this.photos = vo.photos;
			this.comments1 = vo.comments1;
			this.comments2 = vo.comments2;
		}
	}
}
