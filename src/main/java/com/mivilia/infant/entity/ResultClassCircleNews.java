/*
 * A page of class circle posts with its Page details. Each ClassCircletem holds a post's ids, the
 * author's name, the text, the date, a photo address, a sort value, a list of media and two
 * reaction lists. There are no setters, so resertVo is the only method that changes an item after
 * it is filled.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 班级圈列表
 */
public class ResultClassCircleNews {
	private List<ClassCircletem> deptRecords;
	private Page page;

	public List<ClassCircletem> getDeptRecords() {
		return deptRecords;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * 一条班级圈
	 */
	public static class ClassCircletem {
		private String deptRecordId;
		private String userId;
		private String userName;
		private String content;
		private String date;
		private String photoUrl;
		private String sort;
		private List<ClassCirclePhotos> urls;
		/**
		 * comments1 holds Record_Praise items and comments2 holds Record_Comment items.
		 */
		private List<Record_Praise> comments1;
		private List<Record_Comment> comments2;

		public String getDeptRecordId() {
			return deptRecordId;
		}

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getContent() {
			return content;
		}

		public String getDate() {
			return date;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public String getSort() {
			return sort;
		}

		public List<ClassCirclePhotos> getUrls() {
			return urls;
		}

		public List<Record_Praise> getComments1() {
			return comments1;
		}

		public List<Record_Comment> getComments2() {
			return comments2;
		}

		/**
		 * Overwrites every field with the values from vo, so an item already held in a list takes
		 * new data in place; the three lists are shared with vo, so later changes to a list show
		 * in both items.
		 */
		public void resertVo(ClassCircletem vo) {
			this.deptRecordId = vo.deptRecordId;
			this.userId = vo.userId;
			this.userName = vo.userName;
			this.content = vo.content;
			this.date = vo.date;
			this.photoUrl = vo.photoUrl;
			this.sort = vo.sort;
			this.urls = vo.urls;
			this.comments1 = vo.comments1;
			this.comments2 = vo.comments2;
		}
	}
}
