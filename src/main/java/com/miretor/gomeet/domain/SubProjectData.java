/*
 * Holds one sub-project row as a plain mutable bean: every field starts null, or 0 for the two int
 * counters, and changes only through its own setter, with no checks and no derived values. The
 * fields cover the sub-project itself, its parent project (the par-prefixed fields and
 * parentProjectId) and the subcontractor on it. toString reports only the first group of fields,
 * so its output omits parent contact data, the subcontractor name and number, the modify and
 * monitor fields and both counters.
 */
package com.miretor.gomeet.domain;

public class SubProjectData {

	private String projectName;
	private String projectId;
	private String subcontractorId;
	private String subProjectId;
	/**
	 * contractNanme and contractName are two separate fields with separate accessors; writing one
	 * leaves the other unchanged, and toString prints both side by side.
	 */
	private String contractNanme;
	/**
	 * A boxed Double, so an unset pay stays null rather than 0.0, and unboxing it into a primitive
	 * double before setProjectPay has run throws NullPointerException.
	 */
	private Double projectPay;
	private String subProjectState;
	private String projectScope;
	private String projectState;
	private String projectCode;
	/**
	 * isFirstLevel, isAllowModify and the state fields are free-form Strings; the class stores
	 * whatever text it is given without checking it against any set of codes.
	 */
	private String isFirstLevel;
	private String parentProjectId;
	private String parContractName;
	private String contractName;
	private String approvalState;
	private String subcontractorName;
	private String parContractPhone;
	private String parContractMan;
	private String parContractCmp;
	private String parCompanyName;
	private String subcontractorNumber;

	private String parApprovalState;
	private String isAllowModify;
	private String undertakeMonitor;
	/**
	 * newSubproject and newSubprojects are two independent int fields, each 0 until set; neither
	 * is computed from the other.
	 */
	private int newSubproject;
	
	private int newSubprojects;

	public int getNewSubprojects() {
		return newSubprojects;
	}

	public void setNewSubprojects(int newSubprojects) {
		this.newSubprojects = newSubprojects;
	}

	public String getSubcontractorNumber() {
		return subcontractorNumber;
	}

	public void setSubcontractorNumber(String subcontractorNumber) {
		this.subcontractorNumber = subcontractorNumber;
	}

	public String getParCompanyName() {
		return parCompanyName;
	}

	public void setParCompanyName(String parCompanyName) {
		this.parCompanyName = parCompanyName;
	}

	public String getParContractMan() {
		return parContractMan;
	}

	public void setParContractMan(String parContractMan) {
		this.parContractMan = parContractMan;
	}

	public String getParApprovalState() {
		return parApprovalState;
	}

	public void setParApprovalState(String parApprovalState) {
		this.parApprovalState = parApprovalState;
	}

	public String getIsAllowModify() {
		return isAllowModify;
	}

	public void setIsAllowModify(String isAllowModify) {
		this.isAllowModify = isAllowModify;
	}

	public String getUndertakeMonitor() {
		return undertakeMonitor;
	}

	public void setUndertakeMonitor(String undertakeMonitor) {
		this.undertakeMonitor = undertakeMonitor;
	}


	public int getNewSubproject() {
		return newSubproject;
	}

	public void setNewSubproject(int newSubproject) {
		this.newSubproject = newSubproject;
	}

	/**
	 * Reads parContractCmp, a field of its own, independent of getParContractMan.
	 */
	public String getParContractCmp() {
		return parContractCmp;
	}

	/**
	 * Writes parContractCmp, so this setter and setParContractMan no longer overwrite each other.
	 */
	public void setParContractCmp(String parContractMan) {
		this.parContractCmp = parContractMan;
	}

	public String getParContractPhone() {
		return parContractPhone;
	}

	public void setParContractPhone(String parContractPhone) {
		this.parContractPhone = parContractPhone;
	}

	public String getSubcontractorName() {
		return subcontractorName;
	}

	public void setSubcontractorName(String subcontractorName) {
		this.subcontractorName = subcontractorName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSubProjectId() {
		return subProjectId;
	}

	public void setSubProjectId(String subProjectId) {
		this.subProjectId = subProjectId;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getProjectState() {
		return projectState;
	}

	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getContractNanme() {
		return contractNanme;
	}

	public void setContractNanme(String contractNanme) {
		this.contractNanme = contractNanme;
	}

	/**
	 * Returns the stored object as is, which is null until setProjectPay is called.
	 */
	public Double getProjectPay() {
		return projectPay;
	}

	public void setProjectPay(Double projectPay) {
		this.projectPay = projectPay;
	}

	public String getSubProjectState() {
		return subProjectState;
	}

	public void setSubProjectState(String subProjectState) {
		this.subProjectState = subProjectState;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

	/**
	 * Returns the stored text unchanged; nothing here turns it into a boolean.
	 */
	public String getIsFirstLevel() {
		return isFirstLevel;
	}

	public void setIsFirstLevel(String isFirstLevel) {
		this.isFirstLevel = isFirstLevel;
	}

	public String getParentProjectId() {
		return parentProjectId;
	}

	public void setParentProjectId(String parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	public String getParContractName() {
		return parContractName;
	}

	public void setParContractName(String parContractName) {
		this.parContractName = parContractName;
	}

	public String getApprovalState() {
		return approvalState;
	}

	public void setApprovalState(String approvalState) {
		this.approvalState = approvalState;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	@Override
	public String toString() {
		// Covers projectName through approvalState only; parContractPhone, parContractMan,
		// parContractCmp, parCompanyName, subcontractorName, subcontractorNumber,
		// parApprovalState, isAllowModify, undertakeMonitor and both counters are left out. Null
		// fields print as the text null.
		return "SubProjectData [projectName=" + projectName + ", projectId=" + projectId + ", subcontractorId="
				+ subcontractorId + ", subProjectId=" + subProjectId + ", contractNanme=" + contractNanme
				+ ", projectPay=" + projectPay + ", subProjectState=" + subProjectState + ", projectScope="
				+ projectScope + ", projectState=" + projectState + ", projectCode=" + projectCode + ", isFirstLevel="
				+ isFirstLevel + ", parentProjectId=" + parentProjectId + ", parContractName=" + parContractName
				+ ", contractName=" + contractName + ", approvalState=" + approvalState + "]";
	}


}
