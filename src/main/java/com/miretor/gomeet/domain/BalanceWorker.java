/*
 * Plain bean for one worker's line in a settlement application, holding wages, the amount already
 * paid and the amount applied for as doubles that default to 0.0 until set.
 */
package com.miretor.gomeet.domain;

/**
 * 结算申请中一名工人的工资、已付和本次申请金额。
 */
public class BalanceWorker {

	/** 工人姓名 */
	private String name;
	/** 申请明细id */
	private String applyDetailId;
	/** 工人id */
	private String workerId;
	/** 本次申请金额 */
	private double applyAmt;
	/** 已付金额 */
	private double haspay;
	/** 应付工资 */
	private double wages;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApplyDetailId() {
		return applyDetailId;
	}

	public void setApplyDetailId(String applyDetailId) {
		this.applyDetailId = applyDetailId;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public double getApplyAmt() {
		return applyAmt;
	}

	/**
	 * No relation between the three amounts is enforced. For example, an applied amount above
	 * wages minus paid is stored as is.
	 */
	public void setApplyAmt(double applyAmt) {
		this.applyAmt = applyAmt;
	}

	public double getHaspay() {
		return haspay;
	}

	public void setHaspay(double haspay) {
		this.haspay = haspay;
	}

	public double getWages() {
		return wages;
	}

	public void setWages(double wages) {
		this.wages = wages;
	}

}
