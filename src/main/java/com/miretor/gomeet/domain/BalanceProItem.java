/*
 * Plain bean for one settlement application of a project, pairing its ids with a start-to-end
 * month range and a state. Setters store values as given and getters return them unchanged.
 */
package com.miretor.gomeet.domain;

/**
 * 一个项目的结算申请（BalanceClosedActivity 的列表项）。
 */
public class BalanceProItem {

	/** 申请id */
	private String applyId;
	/** 发起id */
	private String launchId;
	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 开始月份 */
	private String startMonth;
	/** 结束月份 */
	private String endMonth;
	/** 申请状态 */
	private String state;

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getLaunchId() {
		return launchId;
	}

	public void setLaunchId(String launchId) {
		this.launchId = launchId;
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

	public String getStartMonth() {
		return startMonth;
	}

	/**
	 * Nothing here checks that the start month comes before the end month, since both are
	 * free-form strings.
	 */
	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

	public String getState() {
		return state;
	}

	/**
	 * The state is an uninterpreted String, and this class holds no mapping from codes to
	 * meanings.
	 */
	public void setState(String state) {
		this.state = state;
	}

}
