/*
 * Bean for one wage payment application, holding project and team identity, a process id, amounts,
 * creation time, a state code and name, pay type, style and voucher count. The amount due is a
 * double that defaults to 0.0, while the amount already paid is a String, so comparing or
 * subtracting them means parsing the second first. The state code and its display name are
 * separate fields, and nothing here keeps them in step.
 */
package com.miretor.gomeet.domain;

/**
 * 一笔工资发放申请。payoffAmt 为应发金额，payoffAlready 为已发金额（数字字符串）。
 */
public class WageGist {

	/** 发放id */
	private String payId;
	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 施工队id */
	private String subcontractorId;
	/** 施工队名称 */
	private String contractName;
	/** 流程id */
	private String processId;
	/** 应发金额 */
	private double payoffAmt;
	/** 已发金额 */
	private String payoffAlready;
	/** 创建时间 */
	private String createTime;
	/** 申请状态 */
	private String applyState;
	/** 申请状态名称 */
	private String applyStateName;
	/** 发放方式 */
	private String payType;
	/** 发放类型 */
	private String payStyle;
	/** 凭证数 */
	private String voucherCount;

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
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

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public double getPayoffAmt() {
		return payoffAmt;
	}

	/**
	 * The amount is stored as a binary double, so values like 0.1 are not exact; format it before
	 * display.
	 */
	public void setPayoffAmt(double payoffAmt) {
		this.payoffAmt = payoffAmt;
	}

	public String getPayoffAlready() {
		return payoffAlready;
	}

	/**
	 * This is kept as text, so a value such as "1500.00" must be parsed before it is subtracted
	 * from payoffAmt.
	 */
	public void setPayoffAlready(String payoffAlready) {
		this.payoffAlready = payoffAlready;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getApplyState() {
		return applyState;
	}

	/**
	 * Setting the state code does not change applyStateName.
	 */
	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}

	public String getApplyStateName() {
		return applyStateName;
	}

	public void setApplyStateName(String applyStateName) {
		this.applyStateName = applyStateName;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayStyle() {
		return payStyle;
	}

	public void setPayStyle(String payStyle) {
		this.payStyle = payStyle;
	}

	public String getVoucherCount() {
		return voucherCount;
	}

	/**
	 * The voucher count is a String, so an empty value is stored as given.
	 */
	public void setVoucherCount(String voucherCount) {
		this.voucherCount = voucherCount;
	}

}
