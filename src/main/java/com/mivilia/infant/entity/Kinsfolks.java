package com.mivilia.infant.entity;

import java.util.List;

/**
 * 孩子的亲属列表
 */
public class Kinsfolks {
	private List<KinsfolksInfo> kinsfolks;

	public List<KinsfolksInfo> getKinsfolks() {
		return kinsfolks;
	}

	public void setKinsfolks(List<KinsfolksInfo> kinsfolks) {
		this.kinsfolks = kinsfolks;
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

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRelation() {
			return relation;
		}

		public void setRelation(String relation) {
			this.relation = relation;
		}
	}
}
