/*
 * A mutable holder for one parent row that carries project and subcontractor ids, names, four
 * string wage figures, a sort number and the list of CostDetailInfo children. The parent repeats
 * the signWages, myPay, contractorsPay and sumPay fields of its children, but no code here sums
 * the children or keeps the two levels in step, so whoever fills the object must set both. It does
 * not implement Serializable.
 */
package com.miretor.gomeet.domain;

import java.util.List;

/**
 * ListView中父条目
 */
public class CostInfo{
	/**
	 * Two ids declared on one line; only projectId appears in toString.
	 */
	private String projectId,subcontractorId;
	private String projectName;
	private String contractorName;//承包商名称
	private String signWages;//工人共申报工资总额 btnLeft
	private String myPay;//我发起的支付申请 btnCenter
	private String contractorsPay;//承包商支付工资总添 btnRight
	private String sumPay;//项目总支付次数
	/**
	 * Only stored here; nothing in this class sorts by it.
	 */
	private int sortNo;//排序号
	/**
	 * Null until setCostinfo_child_list is called; the getter returns the same list the setter
	 * stored, not a copy.
	 */
	private List<CostDetailInfo> costinfo_child_list;//列表中子条目
	
	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getContractorName() {
		return contractorName;
	}

	public void setContractorName(String contractorName) {
		this.contractorName = contractorName;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public List<CostDetailInfo> getCostinfo_child_list() {
		return costinfo_child_list;
	}

	/**
	 * Replaces the whole child list reference; earlier children are dropped from this object.
	 */
	public void setCostinfo_child_list(List<CostDetailInfo> costinfo_child_list) {
		this.costinfo_child_list = costinfo_child_list;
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
	
	public String getSignWages() {
		return signWages;
	}
	
	public void setSignWages(String signWages) {
		this.signWages = signWages;
	}
	
	public String getMyPay() {
		return myPay;
	}
	
	public void setMyPay(String myPay) {
		this.myPay = myPay;
	}
	
	public String getContractorsPay() {
		return contractorsPay;
	}
	
	public void setContractorsPay(String contractorsPay) {
		this.contractorsPay = contractorsPay;
	}
	
	public String getSumPay() {
		return sumPay;
	}
	
	public void setSumPay(String sumPay) {
		this.sumPay = sumPay;
	}
	
	@Override
	public String toString() {
		// Leaves out subcontractorId, contractorName, sortNo and the child list.
		return "CostInfo [projectId=" + projectId + ", projectName="
				+ projectName + ", signWages=" + signWages + ", myPay=" + myPay
				+ ", contractorsPay=" + contractorsPay + ", sumPay=" + sumPay + "]";
	}
	
}
