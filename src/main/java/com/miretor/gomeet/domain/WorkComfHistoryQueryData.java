/*
 * Stores a project name, start and end times, byType, workloadId, creDate, workerSum, mPay and
 * totalDate, all as Strings with plain accessors and no parsing or checks.
 */
package com.miretor.gomeet.domain;

public class WorkComfHistoryQueryData {
	private String projName;
	private String starttime;
	private String endtime;

	public String getProjName() {
		return projName;
	}
	public void setProjName(String projName) {
		this.projName = projName;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	/**
	 * Field declarations sit between the accessors. Java resolves fields regardless of where they
	 * are declared, so declaring workloadId after its getter is valid.
	 */
	private String byType;
	public String getByType() {
		return byType;
	}
	public void setByType(String byType) {
		this.byType = byType;
	}
	public String getWorkloadId() {
		return workloadId;
	}
	public void setWorkloadId(String workloadId) {
		this.workloadId = workloadId;
	}
	private String workloadId;
	private String creDate;

	/**
	 * workerSum and mPay are Strings, not numbers, so any arithmetic on them first needs the
	 * caller to parse them.
	 */
	private String workerSum;
	private String mPay;
	private String totalDate;
	public String getCreDate() {
		return creDate;
	}
	public void setCreDate(String creDate) {
		this.creDate = creDate;
	}
	public String getWorkerSum() {
		return workerSum;
	}
	public void setWorkerSum(String workerSum) {
		this.workerSum = workerSum;
	}
	public String getmPay() {
		return mPay;
	}
	public void setmPay(String mPay) {
		this.mPay = mPay;
	}
	public String getTotalDate() {
		return totalDate;
	}
	public void setTotalDate(String totalDate) {
		this.totalDate = totalDate;
	}

}
