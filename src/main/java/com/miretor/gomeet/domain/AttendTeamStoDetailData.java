/*
 * Holds one worker's attendance summary within a team attendance detail as a plain bean. Each
 * field is set through its setter and read back unchanged through its getter, with no validation
 * or conversion. Every field is null until it is set.
 */
package com.miretor.gomeet.domain;

/**
 * 班组考勤明细中一名工人的出勤汇总。
 */
public class AttendTeamStoDetailData {

	/** 记录id */
	private String recordId;
	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 施工队id */
	private String subcontractorId;
	/** 施工队名称 */
	private String contractName;
	/** 工人姓名 */
	private String name;
	/** 实际出勤人天 */
	private String realSignCount;
	/** 工人id */
	private String workerId;
	/** 平均工时 */
	private String avgTime;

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

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealSignCount() {
		return realSignCount;
	}

	/**
	 * The count is stored as text exactly as given, so callers that need arithmetic must parse it
	 * themselves. A null or non-numeric value is not rejected here.
	 */
	public void setRealSignCount(String realSignCount) {
		this.realSignCount = realSignCount;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getAvgTime() {
		return avgTime;
	}

	/**
	 * This is also kept as a String, so its unit and format are whatever the setter received.
	 */
	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

}
