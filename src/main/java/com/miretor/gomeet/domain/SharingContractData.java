/*
 * Holds one shared subcontract link between a parent project and a sub-project: the subcontractor,
 * the contract name and phone, the contract amount, and several status codes kept as strings. All
 * members are plain accessors with no checks, and the status strings are stored exactly as given,
 * so their meaning depends on the codes the filling code uses. toString lists most fields but
 * leaves out commenta, contractPhone and projectName.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

public class SharingContractData implements Serializable {
	private String projectId;
	private String subcontractorName;
	private String subcontractorId;
	private String isFirstLevel;// 是否是一级分包
	private String parentProjectId;
	private String subProjectId;
	private String contractNanme;
	/**
	 * projectPay is a boxed Double, so it is null when no amount was set, and unboxing it to a
	 * double then throws NullPointerException. commenta, by contrast, is a primitive float that
	 * reads 0.0 when unset.
	 */
	private Double projectPay;
	private String subProjectState;// 收付款状态
	/**
	 * The field name starts with a capital P, so setParentProjectState assigns it without this.
	 * and the parameter does not shadow it.
	 */
	private String ParentProjectState;// 父级工程状态 得花等于 工程管理中 的 正在进行中 或者 已完工
	private String approvalState;// 审核状态
	/**
	 * projectScope is a String, so the code 15 in the note must be compared as the text "15", not
	 * as a number.
	 */
	private String projectScope;// 如果是15,表示已经添加到自己工程管理中
	private String projectState;
	private String contractPhone;//电话
	private String projectName;//合同名称
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getContractPhone() {
		return contractPhone;
	}

	public void setContractPhone(String contractPhone) {
		this.contractPhone = contractPhone;
	}

	public String getParentProjectState() {
		return ParentProjectState;
	}

	public void setParentProjectState(String parentProjectState) {
		ParentProjectState = parentProjectState;
	}

	public String getProjectState() {
		return projectState;
	}

	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSubcontractorName() {
		return subcontractorName;
	}

	public void setSubcontractorName(String subcontractorName) {
		this.subcontractorName = subcontractorName;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getIsFirstLevel() {
		return isFirstLevel;
	}

	// 多工程下的测算
	private float commenta;

	public float getCommenta() {
		return commenta;
	}

	public void setCommenta(float commenta) {
		this.commenta = commenta;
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

	public String getSubProjectId() {
		return subProjectId;
	}

	public void setSubProjectId(String subProjectId) {
		this.subProjectId = subProjectId;
	}

	public String getContractNanme() {
		return contractNanme;
	}

	public void setContractNanme(String contractNanme) {
		this.contractNanme = contractNanme;
	}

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

	public String getApprovalState() {
		return approvalState;
	}

	public void setApprovalState(String approvalState) {
		this.approvalState = approvalState;
	}

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

	/**
	 * The output is built by string concatenation, so null fields print as "null".
	 */
	@Override
	public String toString() {
		return "SharingContractData [projectId=" + projectId + ", subcontractorName=" + subcontractorName + ", subcontractorId=" + subcontractorId + ", isFirstLevel=" + isFirstLevel
				+ ", parentProjectId=" + parentProjectId + ", subProjectId=" + subProjectId + ", contractNanme=" + contractNanme + ", projectPay=" + projectPay + ", subProjectState="
				+ subProjectState + ", ParentProjectState=" + ParentProjectState + ", approvalState=" + approvalState + ", projectScope=" + projectScope + ", projectState=" + projectState + "]";
	}

}
