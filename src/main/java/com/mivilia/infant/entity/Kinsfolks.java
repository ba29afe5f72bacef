/*
 * Wraps the list of a child's relatives, and each KinsfolksInfo carries an id, a name and a
 * relation.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 孩子的亲属列表
 */
public class Kinsfolks {
	/**
	 * No constructor or setter assigns this list, so getKinsfolks returns null unless it was
	 * filled another way.
	 */
	private List<KinsfolksInfo> kinsfolks;

	public List<KinsfolksInfo> getKinsfolks() {
		return kinsfolks;
	}

	/**
	 * 亲属
	 */
	public static class KinsfolksInfo {
		private String id;
		private String name;
		private String relation;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRelation() {
			return relation;
		}
	}
}
