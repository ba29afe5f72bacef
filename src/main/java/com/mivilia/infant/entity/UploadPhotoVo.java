/*
 * Describes one photo to upload: its URL, the folder name shown in the list, a processing flag and
 * a last-item flag.
 */
package com.mivilia.infant.entity;

public class UploadPhotoVo {

	private String photoUrl;
	private String folderName;
	private boolean isProcessing = false;
	/**
	 * Keep it non-null: the upload adapter tests getIsLast() directly in if conditions, which
	 * unboxes it.
	 */
	private Boolean isLast=false;

	public Boolean getIsLast() {
		return isLast;
	}

	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}

	public boolean isProcessing() {
		return isProcessing;
	}

	public void setProcessing(boolean isProcessing) {
		this.isProcessing = isProcessing;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String string) {
		this.folderName = string;
	}

}
