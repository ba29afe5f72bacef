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

	public void setNewList(List<RecordItem> newList) {
		this.newList = newList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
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

		public void setRecordId(long recordId) {
			this.recordId = recordId;
		}

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getEditUserName() {
			return editUserName;
		}

		public void setEditUserName(String editUserName) {
			this.editUserName = editUserName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public List<RecordPhotos> getPhotos() {
			return photos;
		}

		public void setPhotos(List<RecordPhotos> photos) {
			this.photos = photos;
		}

		public List<Record_Praise> getComments1() {
			return comments1;
		}

		public void setComments1(List<Record_Praise> comments1) {
			this.comments1 = comments1;
		}

		public List<Record_Comment> getComments2() {
			return comments2;
		}

		public void setComments2(List<Record_Comment> comments2) {
			this.comments2 = comments2;
		}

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
