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

	public void setChannelList(List<VidioVo> channelList) {
		this.channelList = channelList;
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

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		public int getChannelStatus() {
			return channelStatus;
		}

		public void setChannelStatus(int channelStatus) {
			this.channelStatus = channelStatus;
		}
	}
}
