/*
 * A mutable holder for one child row under a CostInfo parent: two ids, a name, a month, wage
 * totals kept partly as doubles and partly as preformatted strings, an attendance count, a sort
 * number and a list of ListCostTempData day entries. No method computes or checks anything, so
 * every figure is exactly what the caller stored. The class is not Serializable, unlike
 * ContractorInfo and ProjectInfo.
 */
package com.miretor.gomeet.domain;

import java.util.List;

/**
 * ListView中子条目
 */
public class CostDetailInfo {
	/**
	 * Both ids are declared together and are not read by toString.
	 */
	private String subcontractorId,projectId;
	private String name;
	private String month;//月份
	/**
	 * The three doubles start at 0.0, so a value never set cannot be told apart from a real zero.
	 */
	private double amtSum;//工人反馈抄表流水总金额
	private double payAmt;//工人反馈工资总金额
	private double payRatio;//计薪天数反馈占比（工资未支付金额）
	/**
	 * These three strings are stored as given and are never parsed here, so no arithmetic can be
	 * done on them without conversion by the caller.
	 */
	private String signWages;//工人共申报工资总额 btnLeft
	private String myPay;//我发起的支付申请 btnCenter
	private String contractorsPay;//承包商支付工资总添 btnRight
	/**
	 * Starts at 0 when never set.
	 */
	private int attCount;//工人共申报总天数
	private String sumPay;//项目总支付次数
	/**
	 * Only stored here; nothing in this class sorts by it.
	 */
	private int sortNo;//排序序号
	/**
	 * Null until setListCostTempDatas is called; the setter keeps the caller's list reference, so
	 * changes to that list show through the getter.
	 */
	private List<ListCostTempData> listCostTempDatas;//工时工资流水

	public double getAmtSum() {
		return amtSum;
	}

	public void setAmtSum(double amtSum) {
		this.amtSum = amtSum;
	}

	public double getPayAmt() {
		return payAmt;
	}

	public void setPayAmt(double payAmt) {
		this.payAmt = payAmt;
	}

	public double getPayRatio() {
		return payRatio;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Takes any double; nothing limits it to a range.
	 */
	public void setPayRatio(double payRatio) {
		this.payRatio = payRatio;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public List<ListCostTempData> getListCostTempDatas() {
		return listCostTempDatas;
	}

	public void setListCostTempDatas(List<ListCostTempData> listCostTempDatas) {
		this.listCostTempDatas = listCostTempDatas;
	}

	public String getMonth() {
		return month;
	}
	
	public void setMonth(String month) {
		this.month = month;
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
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getAttCount() {
		return attCount;
	}
	
	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}
	
	@Override
	public String toString() {
		// Prints only month and the four string figures; ids, name, doubles, attCount, sortNo and
		// the day list are left out.
		return "CostDetailInfo [month=" + month + ", signWages=" + signWages
				+ ", myPay=" + myPay + ", contractorsPay=" + contractorsPay
				+ ", sumPay=" + sumPay + "]";
	}
	
}
