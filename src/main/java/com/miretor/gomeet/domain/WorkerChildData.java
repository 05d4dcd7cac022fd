/*
 * Mutable record for one child project entry: ids, names, contract name, scope, an
 * effective-status flag and a region level. Each field has a getter and setter, and none of them
 * checks its input. It is the element type of the child list held by WorkerParData, which repeats
 * most of these identity fields one level up.
 */
package com.miretor.gomeet.domain;

public class WorkerChildData {
	private String projectId;//	项目id
	private String subcontractorId;//	合同id
	private String subProjectId;//	子项目id
	private String projectName;//	项目名称
	private String parentProjectId;//	合同id
	private String contractName;//	合同名称
	private String projectScope;//	工程范围
	/**
	 * Kept as a String, so checks against the listed 0 and 1 values must compare strings, and an
	 * unset status reads as null.
	 */
	private String vailStatus; //生效状态 0 1 
	/**
	 * Primitive int, so an instance whose level was never set reads as 0, the same as an explicit
	 * level 0.
	 */
	private int level;//	区域等级


	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getSubProjectId() {
		return subProjectId;
	}

	public void setSubProjectId(String subProjectId) {
		this.subProjectId = subProjectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getParentProjectId() {
		return parentProjectId;
	}

	public void setParentProjectId(String parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	

	public String getVailStatus() {
		return vailStatus;
	}

	public void setVailStatus(String vailStatus) {
		this.vailStatus = vailStatus;
	}

}
