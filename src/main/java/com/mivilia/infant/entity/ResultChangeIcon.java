/*
 * Result of changing an avatar, giving the new photo address.
 */
package com.mivilia.infant.entity;

/**
 * 修改头像结果
 */
public class ResultChangeIcon {
	private String photo;

	public String getPhoto() {
		return photo;
	}
}
