/*
 * One department or class, with a checked flag that the UI can toggle for selection.
 */
package com.mivilia.infant.entity;

/**
 * 部门/班级
 */
public class Dept {
	private long deptId;
	private String deptName;
	private String deptType;
	/**
	 * Starts false, and it is the only field in the class with a setter.
	 */
	private boolean checked;

	public long getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDeptType() {
		return deptType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
