/*
 * Holds one album's id, name, description, date, cover and item count, readable through getters.
 */
package com.mivilia.infant.entity;

/**
 * 相册
 */
public class ActivityPhoto {
	private long id;
	private String name;
	private String description;
	private String date;
	private String cover;
	private int count;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getCover() {
		return cover;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Overwrites every field with the values from vo, so an object already held elsewhere takes
	 * the new data in place.
	 */
	public void resertVo(ActivityPhoto vo) {
		this.id = vo.id;
		this.name = vo.name;
		this.description = vo.description;
		this.date = vo.date;
		this.cover = vo.cover;
		this.count = vo.count;
	}
}
