package com.mivilia.infant.entity;

import java.util.List;

/**
 * 故事/国学播放列表
 */
public class ResultContentStoryPlay {
	private List<StoryVo> storyList;
	private Page page;

	public List<StoryVo> getStoryList() {
		return storyList;
	}

	public void setStoryList(List<StoryVo> storyList) {
		this.storyList = storyList;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * 故事
	 */
	public static class StoryVo {
		private String storyUrl;
		private String storyName;
		private String storyTime;
		private String storyIcon;

		public String getStoryUrl() {
			return storyUrl;
		}

		public void setStoryUrl(String storyUrl) {
			this.storyUrl = storyUrl;
		}

		public String getStoryName() {
			return storyName;
		}

		public void setStoryName(String storyName) {
			this.storyName = storyName;
		}

		public String getStoryTime() {
			return storyTime;
		}

		public void setStoryTime(String storyTime) {
			this.storyTime = storyTime;
		}

		public String getStoryIcon() {
			return storyIcon;
		}

		public void setStoryIcon(String storyIcon) {
			this.storyIcon = storyIcon;
		}
	}
}
