/*
 * Sign-in totals for the whole school: members, signed in and signed out, as ints that default to
 * 0, plus a list of departments. Each DeptSign carries only a department id and a name.
 */
package com.mivilia.infant.entity;

import java.util.List;

/**
 * 全园签到统计
 */
public class ResultAttenance {
	private int orgMember;
	private int orgSignIn;
	private int orgSignOut;
	private List<DeptSign> dept;

	public int getOrgMember() {
		return orgMember;
	}

	public int getOrgSignIn() {
		return orgSignIn;
	}

	public int getOrgSignOut() {
		return orgSignOut;
	}

	public List<DeptSign> getDept() {
		return dept;
	}

	/**
	 * 班级签到
	 */
	public static class DeptSign {
		private long deptId;
		private String deptName;

		public long getDeptId() {
			return deptId;
		}

		public String getDeptName() {
			return deptName;
		}
	}
}
