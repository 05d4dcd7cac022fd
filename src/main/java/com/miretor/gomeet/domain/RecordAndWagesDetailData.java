/*
 * Plain bean for one worker's record or wage document, combining worker and project identity, a
 * time range, attendance days, money, a type code, a remark and a document id. Each value is a
 * String returned exactly as stored.
 */
package com.miretor.gomeet.domain;

/**
 * 一名工人的一张记工单（type 1）或工资单（type 2）。
 */
public class RecordAndWagesDetailData {

	/** 工人id */
	private String workerId;
	/** 工人姓名 */
	private String name;
	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 结束时间 */
	private String latestTime;
	/** 开始时间 */
	private String earliestTime;
	/** 考勤天数 */
	private String attDays;
	/** 金额 */
	private String money;
	/** 类型：1记工单 2工资单 */
	private String type;
	/** 备注 */
	private String remark;
	/** 单据id */
	private String keyId;

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getLatestTime() {
		return latestTime;
	}

	/**
	 * This is the later bound of the time range, and nothing compares it to earliestTime.
	 */
	public void setLatestTime(String latestTime) {
		this.latestTime = latestTime;
	}

	public String getEarliestTime() {
		return earliestTime;
	}

	public void setEarliestTime(String earliestTime) {
		this.earliestTime = earliestTime;
	}

	public String getAttDays() {
		return attDays;
	}

	/**
	 * Days are text, so arithmetic needs parsing and a blank value is not rejected.
	 */
	public void setAttDays(String attDays) {
		this.attDays = attDays;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	/**
	 * This setter accepts any string, not only "1" or "2", and the class has no check tying type
	 * to money or attDays.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

}
