/*
 * Describes one project's wage application: ids, name, a double total, a state name, a payoff text
 * and a list of WageGist entries. The list starts empty rather than null, but totalAmt is stored
 * separately and no code here sums the entries into it.
 */
package com.miretor.gomeet.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目工资申请单
 *
 */
public class ProjectWageGist {
	private String projectId;//项目ID
	private String projectName;//项目名称
	/**
	 * Set by the caller; it is never recomputed from the list.
	 */
	private double totalAmt;//总额
	private String applyStateName;//申请单状态
	private String payoffAlready;
	/**
	 * Starts as an empty ArrayList so getList() is non-null until setList(null) is called.
	 */
	private List<WageGist> list = new ArrayList<WageGist>();

	@Override
	public String toString() {
		// Prints the list through each WageGist's own toString and omits payoffAlready.
		return "ProjectWageGist [projectId=" + projectId + ", projectName="
				+ projectName + ", totalAmt=" + totalAmt
				+ ", applyStateName=" + applyStateName + ", list=" + list + "]";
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
	public double getTotalAmt() {
		return totalAmt;
	}
	public void setTotalAmt(double totalAmt) {
		this.totalAmt = totalAmt;
	}
	public String getApplyStateName() {
		return applyStateName;
	}
	public void setApplyStateName(String applyStateName) {
		this.applyStateName = applyStateName;
	}
	public List<WageGist> getList() {
		return list;
	}
	/**
	 * Replaces the list reference; the earlier list, even the initial empty one, is dropped.
	 */
	public void setList(List<WageGist> list) {
		this.list = list;
	}

	public String getPayoffAlready() {
		return payoffAlready;
	}

	public void setPayoffAlready(String payoffAlready) {
		this.payoffAlready = payoffAlready;
	}
}
