/*
 * Wraps the list of AttendancePhoto entries held in the attendance field.
 */
package com.mivilia.infant.entity;

import java.util.List;

public class ResultAttenancePhoto {
	private List<AttendancePhoto> attendance;

	public List<AttendancePhoto> getAttendance() {
		return attendance;
	}

	public void setAttendance(List<AttendancePhoto> attendance) {
		this.attendance = attendance;
	}
}
