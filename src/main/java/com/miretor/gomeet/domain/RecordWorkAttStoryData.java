/*
 * One day's attendance summary across workers: date and time texts, attended days, a people count,
 * a flag, an attended boolean, a record id and a real sign count. Date, times and attended days
 * start as "1" and recordId as empty, the same defaults as RecordWorkAttEditDayData, which has
 * worker id and name in place of the people count.
 */
package com.miretor.gomeet.domain;

public class RecordWorkAttStoryData {
	/**
	 * Starting at "1" means an unset value reads the same as a stored "1".
	 */
	private String date = "1";
	private String earlyTime = "1";
	private String laterTime = "1";
	private String attendDays = "1";
	/**
	 * Text, so it must be parsed for arithmetic; null until set.
	 */
	private String pepleCount;
	private String flag;
	
	/**
	 * Under JavaBeans naming, isAttend() and setAttend() expose this as property "attend".
	 */
	private boolean isAttend = false;
	/**
	 * Empty rather than null, so an unset id is detected by an empty check.
	 */
	private String recordId = "";//签到ID
	
	/**
	 * No initial value, so it stays null until set, unlike the fields above.
	 */
	private String realSignCount;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getEarlyTime() {
		return earlyTime;
	}
	public void setEarlyTime(String earlyTime) {
		this.earlyTime = earlyTime;
	}
	public String getLaterTime() {
		return laterTime;
	}
	public void setLaterTime(String laterTime) {
		this.laterTime = laterTime;
	}
	public String getAttendDays() {
		return attendDays;
	}
	public void setAttendDays(String attendDays) {
		this.attendDays = attendDays;
	}
	public String getPepleCount() {
		return pepleCount;
	}
	public void setPepleCount(String pepleCount) {
		this.pepleCount = pepleCount;
	}
	public boolean isAttend() {
		return isAttend;
	}
	public void setAttend(boolean isAttend) {
		this.isAttend = isAttend;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getRealSignCount() {
		return realSignCount;
	}
	public void setRealSignCount(String realSignCount) {
		this.realSignCount = realSignCount;
	}
	
}
