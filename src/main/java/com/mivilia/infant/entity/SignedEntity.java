/*
 * Lists children's sign-in entries. Each entry is a long id, a name and an int flag whose values
 * are interpreted by callers.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 班级签到名单
 */
public class SignedEntity {
	private List<SignInfo> signInfos;

	public List<SignInfo> getSignInfos() {
		return signInfos;
	}

	/**
	 * 孩子签到
	 */
	public static class SignInfo {
		private long id;
		private String name;
		private int flag;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getFlag() {
			return flag;
		}
	}
}
