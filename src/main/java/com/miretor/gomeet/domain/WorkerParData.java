/*
 * Mutable record for a parent project: ids, project and contract names, scope, and the list of
 * WorkerChildData entries under it. All access goes through plain getters and setters with no
 * checks. Nothing here keeps the parent's ids in step with those stored in its children; whoever
 * builds the object fills both.
 */
package com.miretor.gomeet.domain;

import java.util.List;

public class WorkerParData {
	private String projectId;// 项目id
	private String subcontractorId;// 合同id
	private String subProjectId;// 子项目id
	private String projectName;// 项目名称
	private String parentProjectId;// 合同id
	private String contractName;// 合同名称
	private String projectScope;// 工程范围
	/**
	 * Null until setList_child is called. The getter returns this stored list itself, so changes
	 * made through it change this project's children.
	 */
	private List<WorkerChildData> list_child;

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

	public List<WorkerChildData> getList_child() {
		return list_child;
	}

	public void setList_child(List<WorkerChildData> list_child) {
		this.list_child = list_child;
	}

	
}
