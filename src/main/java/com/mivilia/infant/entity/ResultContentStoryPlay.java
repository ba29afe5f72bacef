/*
 * A page of stories to play, where each StoryVo holds a story's address, name, time and icon, all
 * as Strings.
 */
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

	public Page getPage() {
		return page;
	}

	/**
	 * 故事
	 */
	public static class StoryVo {
		private String storyUrl;
		private String storyName;
		/**
		 * storyTime is a String, so any calculation with durations needs it parsed first.
		 */
		private String storyTime;
		private String storyIcon;

		public String getStoryUrl() {
			return storyUrl;
		}

		public String getStoryName() {
			return storyName;
		}

		public String getStoryTime() {
			return storyTime;
		}

		public String getStoryIcon() {
			return storyIcon;
		}
	}
}
