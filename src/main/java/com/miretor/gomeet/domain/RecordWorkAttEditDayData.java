/*
 * One day's attendance entry for a single worker: date and time texts, attended days, worker id
 * and name, a flag, a sign count, an attended boolean, a record id and an isDarker boolean. Date,
 * times and attended days start as "1" and recordId as an empty string, so fresh objects never
 * return null for those.
 */
package com.miretor.gomeet.domain;

public class RecordWorkAttEditDayData {
	/**
	 * These four start as "1" rather than null, so a value never set cannot be told apart from a
	 * real "1".
	 */
	private String date = "1";
	private String earlyTime = "1";
	private String laterTime = "1";
	private String attendDays = "1";
	private String workerId;
	private String workerName;
	private String flag;
	/**
	 * Unlike the four fields above, this has no initial value and stays null until set.
	 */
	private String realSignCount;
	
	/**
	 * Under JavaBeans naming, isAttend() and setAttend() expose this as property "attend".
	 */
	private boolean isAttend = false;
	/**
	 * Empty rather than null, so callers test for an empty string, not null, to see whether an id
	 * was set.
	 */
	private String recordId = "";//签到ID
	
	/**
	 * Exposed as property "darker" through isDarker() and setDarker().
	 */
	private boolean isDarker = false;
	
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
	public String getWorkerName() {
		return workerName;
	}
	public String getWorkerId() {
		return workerId;
	}
	public boolean isDarker() {
		return isDarker;
	}
	public void setDarker(boolean isDarker) {
		this.isDarker = isDarker;
	}
	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	public void setWorkerName(String workerName) {
		this.workerName = workerName;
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
