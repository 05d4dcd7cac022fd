/*
 * Represents one work-confirmation row for a worker, with its times, pay, remarks, check flags and
 * a confirmation state. Every field is a plain stored value except workComfState: its setter turns
 * a status code into a Chinese display label, so the getter never returns the code that was passed
 * in.
 */
package com.miretor.gomeet.domain;

public class WorkComfListData {
	private String workerId;
	private String workTime;
	private String Date;
	private String workDay;
	private String workComfState;
	/**
	 * confirmmark and signdays start as empty strings rather than null, so their getters return an
	 * empty string until they are set.
	 */
	private String confirmmark = "";
	private String mPay;
	private boolean isCheck;
	private String reMarksInfo;
	private String startTime;
	private String endTime;
	private String payconfirm;
	private String startToEndTime;
	private String workername;
	/**
	 * An int kept separately from the boolean isCheck; the two are set independently and neither
	 * updates the other.
	 */
	private int checkState;
	
	public int getCheckState() {
		return checkState;
	}
	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	public String getWorkername() {
		return workername;
	}
	public void setWorkername(String workername) {
		this.workername = workername;
	}
	public String getPayconfirm() {
		return payconfirm;
	}
	public void setPayconfirm(String payconfirm) {
		this.payconfirm = payconfirm;
	}
	public String getStartToEndTime() {
		return startToEndTime;
	}
	public void setStartToEndTime(String startToEndTime) {
		this.startToEndTime = startToEndTime;
	}
	public String getConfirmmark() {
		return confirmmark;
	}
	public void setConfirmmark(String confirmmark) {
		this.confirmmark = confirmmark;
	}
	private String signdays = "";
	
	public String getSigndays() {
		return signdays;
	}
	public void setSigndays(String signdays) {
		this.signdays = signdays;
	}
	public String getWorkerId() {
		return workerId;
	}
	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	public String getmPay() {
		return mPay;
	}
	public void setmPay(String mPay) {
		this.mPay = mPay;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getReMarksInfo() {
		return reMarksInfo;
	}
	public void setReMarksInfo(String reMarksInfo) {
		this.reMarksInfo = reMarksInfo;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getWorkDay() {
		return workDay;
	}
	public void setWorkDay(String workDay) {
		this.workDay = workDay;
	}
	public String getWorkComfState() {
		return workComfState;
	}
	public void setWorkComfState(String workComfState) {
		// Maps 01 to 待工人确认 (awaiting worker confirmation), 02 to 工人已确认 (worker confirmed) and 03
		// to 经理直接确认 (confirmed directly by the manager). Any other input, including null, stores
		// 未知状态 (unknown state). Passing a label back in, for example copying getWorkComfState()
		// into another row's setter, therefore also gives 未知状态.
		if ("01".equals(workComfState)) {
			this.workComfState = "待工人确认";
		} else if ("02".equals(workComfState)) {
			this.workComfState = "工人已确认";
		} else if ("03".equals(workComfState)) {
			this.workComfState = "经理直接确认";
		} else {
			this.workComfState = "未知状态";
		}

	}

}
