/*
 * Bean for one day cell of an attendance calendar, holding the display day, full date, a state
 * string, a count and the list of that day's attendance records.
 */
package com.miretor.gomeet.domain;

import java.util.List;

/**
 * 出勤日历中的一天。
 */
public class MyDateData {

	/** 日（日历格中显示的数字） */
	private String day;
	/** 日期 yyyy-MM-dd */
	private String date;
	/** 出勤状态 */
	private String attendanceState;
	/** 当天出勤的项目数 */
	private int number;
	/** 当天的出勤记录 */
	private List<DayAttendance> mDayAttendance;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAttendanceState() {
		return attendanceState;
	}

	public void setAttendanceState(String attendanceState) {
		this.attendanceState = attendanceState;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * The number is kept separately from the list, and nothing ties it to mDayAttendance's size.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public List<DayAttendance> getmDayAttendance() {
		return mDayAttendance;
	}

	/**
	 * Stores the list reference itself, so later changes to the caller's list show through this
	 * object.
	 */
	public void setmDayAttendance(List<DayAttendance> mDayAttendance) {
		this.mDayAttendance = mDayAttendance;
	}

}
