/*
 * Lists video channels by id and name, each with an int channelStatus. The status is the only
 * mutable field, so callers can update a channel's state in place after the list is loaded.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 视频通道列表
 */
public class ResultVidioOpen {
	private List<VidioVo> channelList;

	public List<VidioVo> getChannelList() {
		return channelList;
	}

	/**
	 * 视频通道
	 */
	public static class VidioVo {
		private String channelId;
		private String channelName;
		private int channelStatus;

		public String getChannelId() {
			return channelId;
		}

		public String getChannelName() {
			return channelName;
		}

		public int getChannelStatus() {
			return channelStatus;
		}

		public void setChannelStatus(int channelStatus) {
			this.channelStatus = channelStatus;
		}
	}
}
