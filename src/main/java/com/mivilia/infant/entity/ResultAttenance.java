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

	public void setOrgMember(int orgMember) {
		this.orgMember = orgMember;
	}

	public int getOrgSignIn() {
		return orgSignIn;
	}

	public void setOrgSignIn(int orgSignIn) {
		this.orgSignIn = orgSignIn;
	}

	public int getOrgSignOut() {
		return orgSignOut;
	}

	public void setOrgSignOut(int orgSignOut) {
		this.orgSignOut = orgSignOut;
	}

	public List<DeptSign> getDept() {
		return dept;
	}

	public void setDept(List<DeptSign> dept) {
		this.dept = dept;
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

		public void setDeptId(long deptId) {
			this.deptId = deptId;
		}

		public String getDeptName() {
			return deptName;
		}

		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}
	}
}
