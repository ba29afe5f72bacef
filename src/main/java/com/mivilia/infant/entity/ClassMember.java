/*
 * Groups a class's children, and each child carries its own list of relatives. ChildInfo and
 * KinsfolkInfo are inner classes rather than static ones, so creating one needs an enclosing
 * ClassMember, written as member.new ChildInfo(). Both lists start empty rather than null and are
 * handed out directly, so callers fill them by adding to the list they get back.
 */
package com.mivilia.infant.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员（孩子及其亲属）
 */
public class ClassMember {
	/**
	 * No setter replaces this list; children are added to the list that getChildInfos returns.
	 */
	private List<ChildInfo> childInfos = new ArrayList<ChildInfo>();

	public List<ChildInfo> getChildInfos() {
		return childInfos;
	}

	/**
	 * 孩子
	 */
	public class ChildInfo {
		private String id;
		private String name;
		private String img;
		private String tel;
		/**
		 * userType can be set but has no getter in this class.
		 */
		private String userType;
		/**
		 * Starts empty; relatives are added through the list that getKinsfolks returns.
		 */
		private List<KinsfolkInfo> kinsfolks = new ArrayList<KinsfolkInfo>();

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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public List<KinsfolkInfo> getKinsfolks() {
			return kinsfolks;
		}
	}

	/**
	 * 亲属
	 */
	public class KinsfolkInfo {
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
