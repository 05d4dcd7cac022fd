/*
 * A flat row with eleven String fields: subcontractor and project ids, a sub-project id, names,
 * three money amounts, a proportion, a hasChild marker and a status. Each field is typed String,
 * so numbers and flags arrive as text and any parsing, comparison or arithmetic falls to the
 * caller. There is no toString, so printing an instance shows only the class name and hash.
 */
package com.miretor.gomeet.domain;

public class CostInfoV_1 {
	private String subcontractorId;
	private String contractName;
	private String projectId;
	private String subProjectId;//分项项目id
	private String projectName;
	/**
	 * needPay, alreadyPay and toBePay are stored independently; nothing here checks that
	 * alreadyPay plus toBePay matches needPay.
	 */
	private String needPay;
	private String alreadyPay;
	private String toBePay;
	/**
	 * Stored as text; no range or format is enforced.
	 */
	private String proportion;
	/**
	 * A String, not a boolean, so callers must compare its content, and null is a possible value.
	 */
	private String hasChild;
	/**
	 * Any string is accepted; no set of allowed states is defined here.
	 */
	private String currStatus;
	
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
	public String getNeedPay() {
		return needPay;
	}
	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}
	public String getAlreadyPay() {
		return alreadyPay;
	}
	public void setAlreadyPay(String alreadyPay) {
		this.alreadyPay = alreadyPay;
	}
	public String getToBePay() {
		return toBePay;
	}
	public void setToBePay(String toBePay) {
		this.toBePay = toBePay;
	}
	public String getProportion() {
		return proportion;
	}
	public void setProportion(String proportion) {
		this.proportion = proportion;
	}
	public String getSubProjectId() {
		return subProjectId;
	}
	public void setSubProjectId(String subProjectId) {
		this.subProjectId = subProjectId;
	}
	public String getCurrStatus() {
		return currStatus;
	}
	public void setCurrStatus(String currStatus) {
		this.currStatus = currStatus;
	}
	public String getHasChild() {
		return hasChild;
	}
	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}
	
}
