/*
 * Bean for one sign record. time and signType are free text with no format or value check here,
 * and each field is null until its setter runs.
 */
package com.miretor.gomeet.domain;

/**
 * 考勤明细中的一条签到记录。
 */
public class AttendStoDetailData {

	/** 工人姓名 */
	private String workerName;
	/** 签到时间 */
	private String time;
	/** 签到类型 */
	private String signType;

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

}
