/*
 * Holds a list of per-department entries, each pairing a department id with an open value, both
 * kept as strings.
 */
package com.mivilia.infant.entity;

import java.util.List;

public class ClassStatusSave {
	private List<ItemClassSave> classIds;
	
	public List<ItemClassSave> getClassIds() {
		return classIds;
	}

	public void setClassIds(List<ItemClassSave> classIds) {
		this.classIds = classIds;
	}

	/**
	 * One entry in the classIds list; a plain bean with no checks on its values.
	 */
	public static class ItemClassSave{
		private String deptId;
		private String open;
		public String getDeptId() {
			return deptId;
		}
		public void setDeptId(String deptId) {
			this.deptId = deptId;
		}
		public String getOpen() {
			return open;
		}
		public void setOpen(String open) {
			this.open = open;
		}
		
	}
}
