/*
 * Parent row for a grouped record and wage list, holding one project with its pending sign count
 * and the workers under it.
 */
package com.miretor.gomeet.domain;

import java.util.List;

/**
 * 记工单和工资单列表中的一个项目（父项），list_child 为该项目下待处理的工人。
 */
public class RecordAndWagesData {

	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 待处理签字单数 */
	private String signTotalCount;
	/** 该项目下的工人 */
	private List<RecordAndWagesItemData> list_child;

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

	public String getSignTotalCount() {
		return signTotalCount;
	}

	/**
	 * The count is text and is not derived from the size of list_child.
	 */
	public void setSignTotalCount(String signTotalCount) {
		this.signTotalCount = signTotalCount;
	}

	public List<RecordAndWagesItemData> getList_child() {
		return list_child;
	}

	/**
	 * Stores the caller's list reference directly, so a null list stays null.
	 */
	public void setList_child(List<RecordAndWagesItemData> list_child) {
		this.list_child = list_child;
	}

}
