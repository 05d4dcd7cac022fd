/*
 * Plain data holder for one summary row: a project name and scope, several counts kept as Strings,
 * and a list of AttStoSignItemData children carrying per-item figures. No values are parsed or
 * checked.
 */
package com.miretor.gomeet.domain;

import java.util.List;

public class AttStoSignData {
	/**
	 * One field holds either value its name lists. The setter's parameter is named avgTime, but it
	 * writes this same field.
	 */
	private String inProjectCountOrAvgTime;
	/**
	 * Child rows, each an AttStoSignItemData with the same kinds of figures plus ids and a level.
	 */
	private List<AttStoSignItemData> list_child;
	
	private String projectName;
	private String projectScope;
	private String workerCount;
	private String realCount;
	private String signCount;
	
	public List<AttStoSignItemData> getList_child() {
		return list_child;
	}

	public void setList_child(List<AttStoSignItemData> list_child) {
		this.list_child = list_child;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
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
