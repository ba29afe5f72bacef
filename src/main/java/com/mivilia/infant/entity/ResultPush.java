/*
 * Read-only holder for one pushed message: an int messageType beside string fields for content,
 * channel, longitude, latitude, speed, id, date, flag, total, current, voice time, video icon and
 * sort. There are no setters or constructor, so every value comes from outside this class.
 * Numeric-looking values such as coordinates and counts stay strings and must be parsed by whoever
 * reads them.
 */
package com.mivilia.infant.entity;

/**
 * 推送消息
 */
public class ResultPush {
	private int messageType;
	private String open;
	private String content;
	private String channelId;
	private String longitude;
	private String latitude;
	private String speed;
	private String id;
	private String date;
	private String flag;
	private String total;
	private String current;
	private String voiceTime;
	private String videoIcon;
	private String sort;

	public int getMessageType() {
		return messageType;
	}

	public String getOpen() {
		return open;
	}

	public String getContent() {
		return content;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getSpeed() {
		return speed;
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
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

	public String getVoiceTime() {
		return voiceTime;
	}

	public String getVideoIcon() {
		return videoIcon;
	}

	public String getSort() {
		return sort;
	}
}
