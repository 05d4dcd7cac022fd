/*
 * Plain bean for one work-experience entry of a worker, with record, project and worker ids, job,
 * employer, site name, and entry and exit times as text.
 */
package com.miretor.gomeet.domain;

/**
 * 工人的一段工作经历。
 */
public class WorkExprenceData {

	/** 记录id */
	private String recordId;
	/** 项目id */
	private String projectId;
	/** 工人id */
	private String workerId;
	/** 工种 */
	private String jobName;
	/** 工作单位 */
	private String companyName;
	/** 工地名称 */
	private String projectName;
	/** 进场时间 */
	private String startTimeStr;
	/** 退场时间 */
	private String endTimeStr;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * The company name is free text and is not linked to any company id here.
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	/**
	 * The entry time is a display string, and no date parsing or ordering against endTimeStr
	 * happens here.
	 */
	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	/**
	 * A null or empty exit time is stored as given.
	 */
	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

}
