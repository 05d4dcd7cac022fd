/*
 * Plain bean for one posted temporary job, with ids, project, address, work type, headcount, date
 * range, posting time, pay and requirements, each a String stored and returned unchanged.
 */
package com.miretor.gomeet.domain;

/**
 * 一条发布的零工招聘。
 */
public class TemporaryInfo {

	/** 招聘id */
	private String jobId;
	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 地址 */
	private String address;
	/** 工种 */
	private String workType;
	/** 人数 */
	private String workNum;
	/** 开始日期 yyyy-MM-dd */
	private String startDate;
	/** 结束日期 yyyy-MM-dd */
	private String endDate;
	/** 发布时间 yyyy-MM-dd */
	private String createTime;
	/** 报酬 */
	private String pay;
	/** 工作要求 */
	private String workRequire;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getWorkNum() {
		return workNum;
	}

	/**
	 * Headcount is text, so "0" or a non-number is stored as is; parse it before doing arithmetic.
	 */
	public void setWorkNum(String workNum) {
		this.workNum = workNum;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * Start and end dates are independent strings, and nothing keeps start on or before end or
	 * checks the pattern.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPay() {
		return pay;
	}

	/**
	 * Pay text passes through untouched, including any unit or range written into it.
	 */
	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getWorkRequire() {
		return workRequire;
	}

	/**
	 * Requirements may be long free text, and the class imposes no length limit.
	 */
	public void setWorkRequire(String workRequire) {
		this.workRequire = workRequire;
	}

}
