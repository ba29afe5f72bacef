/*
 * Holds a list of photo album entries, each identifying an album by organisation, department,
 * album type and album id, with an open value.
 */
package com.mivilia.infant.entity;

import java.util.List;

public class PhotoStatusSave {
	private List<ItemPhotoStatusSave> photoIds;

	public List<ItemPhotoStatusSave> getPhotoIds() {
		return photoIds;
	}

	public void setPhotoIds(List<ItemPhotoStatusSave> photoIds) {
		this.photoIds = photoIds;
	}

	/**
	 * All fields are strings, including ids, and are stored as given with no validation or
	 * defaults.
	 */
	public static class ItemPhotoStatusSave {
		private String orgId;
		private String deptId;
		private String albumType;
		private String albumId;
		private String open;

		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public String getDeptId() {
			return deptId;
		}

		public void setDeptId(String deptId) {
			this.deptId = deptId;
		}

		public String getAlbumType() {
			return albumType;
		}

		public void setAlbumType(String albumType) {
			this.albumType = albumType;
		}

		public String getAlbumId() {
			return albumId;
		}

		public void setAlbumId(String albumId) {
			this.albumId = albumId;
		}

		public String getOpen() {
			return open;
		}

		public void setOpen(String open) {
			this.open = open;
		}

	}
}
