/*
 * Plain data holder for one child row under AttStoSignData. It carries project and sub ids and
 * names, counts as Strings, a scope and an int level. Each setter stores its argument unchanged,
 * with no parsing or validation.
 */
package com.miretor.gomeet.domain;

public class AttStoSignItemData {

	private String projectId;
	private String projectName;
	private String subId;
	private String subName;
	private String workerCount;
	private String signCount;
	private String projectScope;
	/**
	 * The only primitive field, so it reads 0 until setLevel is called.
	 */
	private int level;
	/**
	 * Shares one field between the two meanings its name lists. The setter's parameter is called
	 * avgTime.
	 */
	private String inProjectCountOrAvgTime;
	/**
	 * Like the other counts, this is stored as text, so any arithmetic needs the caller to parse
	 * it.
	 */
	private String realCount;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(String workerCount) {
		this.workerCount = workerCount;
	}

	public String getSignCount() {
		return signCount;
	}

	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getInProjectCountOrAvgTime() {
		return inProjectCountOrAvgTime;
	}

	public void setInProjectCountOrAvgTime(String avgTime) {
		this.inProjectCountOrAvgTime = avgTime;
	}

	public String getRealCount() {
		return realCount;
	}

	public void setRealCount(String realCount) {
		this.realCount = realCount;
	}
}
