/*
 * All counts are kept as text, so callers show them as given and must parse them before any
 * arithmetic. Any field may be null until it is set.
 */
package com.miretor.gomeet.domain;

/**
 * 出勤日历下方按项目汇总的出勤数据。
 */
public class AttendCalenDarListData {

	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 出勤天数 */
	private String eatt;
	/** 出勤人天 */
	private String hatt;
	/** 平均工时（小时） */
	private String avgTime;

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

	public String getEatt() {
		return eatt;
	}

	public void setEatt(String eatt) {
		this.eatt = eatt;
	}

	public String getHatt() {
		return hatt;
	}

	public void setHatt(String hatt) {
		this.hatt = hatt;
	}

	/**
	 * Stored as text, so a value such as 8.5 is shown exactly as set, with no rounding here.
	 */
	public String getAvgTime() {
		return avgTime;
	}

	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

}
