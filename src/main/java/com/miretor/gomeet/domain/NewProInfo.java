/*
 * Plain bean for one newly published project, with name, address, publish, start and end dates,
 * pay, state and scope, all held as strings and returned exactly as set.
 */
package com.miretor.gomeet.domain;

/**
 * 新发布的项目。
 */
public class NewProInfo {

	/** 项目名称 */
	private String projectName;
	/** 项目地址 */
	private String projectAddress;
	/** 发布时间 yyyy-MM-dd */
	private String createTime;
	/** 开始日期 yyyy-MM-dd */
	private String startDate;
	/** 结束日期 yyyy-MM-dd */
	private String endDate;
	/** 报酬 */
	private String projectPay;
	/** 项目状态：01 / 02 / 03 */
	private String projectState;
	/** 项目规模 */
	private String projectScope;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		this.projectAddress = projectAddress;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * Dates are text, so nothing checks the format or that the start date falls before the end
	 * date.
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

	public String getProjectPay() {
		return projectPay;
	}

	/**
	 * Pay is a String, so any currency text or number format passes through unchanged.
	 */
	public void setProjectPay(String projectPay) {
		this.projectPay = projectPay;
	}

	public String getProjectState() {
		return projectState;
	}

	/**
	 * State is held as text, so "1" and "01" are distinct values here.
	 */
	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

}
