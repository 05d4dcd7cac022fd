/*
 * Plain bean for one settleable project holding its id, name and settlement end month, each stored
 * and returned unchanged and null until set.
 */
package com.miretor.gomeet.domain;

/**
 * 可结算的项目（BalanceActivity 的列表项）。
 */
public class BalanceClosed {

	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 结算截止月份 */
	private String endMonth;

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

	public String getEndMonth() {
		return endMonth;
	}

	/**
	 * The month stays a String, and no format is checked.
	 */
	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

}
