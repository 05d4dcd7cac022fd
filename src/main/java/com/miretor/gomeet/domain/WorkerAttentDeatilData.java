/*
 * Plain holder for one attendance and wage detail row. It keeps project, team and contract names,
 * the signed and confirmed wages and an attendance state, each as a String behind a getter and
 * setter. No value is checked or converted, so a field that was never set reads as null.
 */
package com.miretor.gomeet.domain;

public class WorkerAttentDeatilData {
	private String projectName;		//项目名称
	private String subcontractorName;	//班组名称
	private String contractName;	//合同名称
	/**
	 * Both wage amounts are Strings, so any sum or comparison must parse them first.
	 */
	private String signWages;	//签字工资
	private String confirmWages;	//确认工资
	private String signState;	//出勤状态
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getSubcontractorName() {
		return subcontractorName;
	}
	public void setSubcontractorName(String subcontractorName) {
		this.subcontractorName = subcontractorName;
	}
	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public String getSignWages() {
		return signWages;
	}
	public void setSignWages(String signWages) {
		this.signWages = signWages;
	}
	public String getConfirmWages() {
		return confirmWages;
	}
	public void setConfirmWages(String confirmWages) {
		this.confirmWages = confirmWages;
	}
	public String getSignState() {
		return signState;
	}
	public void setSignState(String signState) {
		this.signState = signState;
	}
	
}
