/*
 * Data holder for one balance entry of a subcontractor. It carries process, launch and apply ids,
 * a state code and three money amounts. The constants name the four expected state codes.
 */
package com.miretor.gomeet.domain;

public class BalanceDetail {
	/**
	 * These are the codes a caller compares state against. setState stores any string, so values
	 * outside "00" to "03" are kept as given.
	 */
	public final static String STATE_UNSUBMIT="00";
	public final static String STATE_APPROVING="01";
	public final static String STATE_PAID="02";
	public final static String STATE_REJECT="03";
	
	private String processId;
	private String launchId;
	private String applyId;
	private String subcontractorId;
	private String subcontractorName;
	private String state;
	/**
	 * Boxed Doubles stay null until set, so unboxing an unset amount into double throws
	 * NullPointerException.
	 */
	private Double wages;
	private Double haspay;
	private Double applyAmt;
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public String getLaunchId() {
		return launchId;
	}
	public void setLaunchId(String launchId) {
		this.launchId = launchId;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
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
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Double getWages() {
		return wages;
	}
	public void setWages(Double wages) {
		this.wages = wages;
	}
	public Double getHaspay() {
		return haspay;
	}
	public void setHaspay(Double haspay) {
		this.haspay = haspay;
	}
	public Double getApplyAmt() {
		return applyAmt;
	}
	public void setApplyAmt(Double applyAmt) {
		this.applyAmt = applyAmt;
	}

}
