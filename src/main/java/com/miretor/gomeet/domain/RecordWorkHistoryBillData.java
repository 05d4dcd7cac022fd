/*
 * One history wage entry with project name, start and end times, a pay method, a workload id, a
 * creation date, a worker sum, an mPay amount and a count, all held as Strings. Nothing is parsed
 * or checked, so callers handle number and date conversion and must allow for null in any field.
 */
package com.miretor.gomeet.domain;

/**
 * 历史工资流水
 *
 */
public class RecordWorkHistoryBillData {
	private String projName;//项目名称
	/**
	 * Start and end are separate strings; nothing checks that start comes before end.
	 */
	private String starttime;//开始时间
	private String endtime;//结束时间
	/**
	 * Any text is accepted; no set of allowed methods is defined here.
	 */
	private String byType;//取工资方式
	private String workloadId;//流水号
	private String creDate;
	/**
	 * Text, so any total must be parsed before arithmetic.
	 */
	private String workerSum;
	/**
	 * The accessors getmPay and setmPay keep the field's lowercase "m", so the bean property is
	 * "mPay".
	 */
	private String mPay;
	/**
	 * A count held as text, so it must be parsed before use as a number.
	 */
	private String totalDate;//工资次数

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
