/*
 * Holds the attendance summary for one sign date: a sign count, an attendance-state string and a
 * list of DayAttendance entries. The class is marked Serializable and has only plain accessors
 * with no derived values.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;
import java.util.List;


public class WorkerAttendance implements Serializable {

	private String signDate;
	private int signCount;
	private String attendanceState;
	private List<DayAttendance> mDayAttendance;

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public String getAttendanceState() {
		return attendanceState;
	}

	public void setAttendanceState(String attendanceState) {
		this.attendanceState = attendanceState;
	}

	public List<DayAttendance> getmDayAttendance() {
		return mDayAttendance;
	}

	public void setmDayAttendance(List<DayAttendance> mDayAttendance) {
		this.mDayAttendance = mDayAttendance;
	}

	@Override
	public String toString() {
		// Prints the list through the list's own toString, so each DayAttendance entry appears in
		// whatever form that class produces; a null list prints as null.
		return "WorkerAttendance [signDate=" + signDate + ", signCount="
				+ signCount + ", attendanceState=" + attendanceState
				+ ", mDayAttendance=" + mDayAttendance + "]";
	}

	

}
