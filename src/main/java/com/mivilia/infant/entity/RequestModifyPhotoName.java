/*
 * Request to rename an album, holding its id, the user id, the album type and the new name, all
 * Strings that stay null until their setters are called.
 */
package com.mivilia.infant.entity;

/**
 * 修改相册名称请求
 */
public class RequestModifyPhotoName {
	private String id;
	private String userId;
	private String albumType;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
