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

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void resertVo(ActivityPhoto vo) {
		this.id = vo.id;
		this.name = vo.name;
		this.description = vo.description;
		this.date = vo.date;
		this.cover = vo.cover;
		this.count = vo.count;
	}
}
