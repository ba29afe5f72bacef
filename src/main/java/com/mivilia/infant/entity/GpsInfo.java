/*
 * Holds one school bus position: longitude, latitude, speed and string fields such as flag, total
 * and current. Every value comes in through the constructor, and afterwards only the coordinates
 * can change.
 */
package com.mivilia.infant.entity;

/**
 * 校车位置
 */
public class GpsInfo {
	private double longitude;
	private double latitude;
	private double speed;
	private String id;
	private String content;
	private String flag;
	private String total;
	private String current;

	/**
	 * Longitude comes before latitude in this argument list, so passing them in swapped order puts
	 * the point somewhere else without any error.
	 */
	public GpsInfo(double longitude, double latitude, double speed, String id, String date, String content, String flag, String total, String current) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.speed = speed;
		this.id = id;
		this.content = content;
		this.flag = flag;
		this.total = total;
		this.current = current;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Only longitude and latitude have setters, so a position can be moved without building a new
	 * object, while speed and the string fields stay fixed.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getSpeed() {
		return speed;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getFlag() {
		return flag;
	}

	public String getTotal() {
		return total;
	}

	public String getCurrent() {
		return current;
	}
}
