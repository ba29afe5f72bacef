/*
 * One photo inside an album, with full photo and icon addresses plus a show flag.
 */
package com.mivilia.infant.entity;

/**
 * 相册中的照片
 */
public class DetailPhoto {
	private long id;
	private String photo;
	private String icon;
	/**
	 * Starts false; setShow is the only method that changes it.
	 */
	private boolean show;

	public long getId() {
		return id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
