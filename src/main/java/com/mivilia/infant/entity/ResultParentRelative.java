/*
 * Wraps a list of relatives, each with an id, a name, a relation and a video flag, all strings.
 * The flag is the only field with a setter, so callers can change one relative's flag in place
 * after the list is loaded.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 家长亲属视频权限
 */
public class ResultParentRelative {
	private List<RelativeVo> kinsfolks;

	public List<RelativeVo> getKinsfolks() {
		return kinsfolks;
	}

	/**
	 * 亲属
	 */
	public static class RelativeVo {
		private String id;
		private String name;
		private String relation;
		private String videoFlag;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRelation() {
			return relation;
		}

		public String getVideoFlag() {
			return videoFlag;
		}

		public void setVideoFlag(String videoFlag) {
			this.videoFlag = videoFlag;
		}
	}
}
