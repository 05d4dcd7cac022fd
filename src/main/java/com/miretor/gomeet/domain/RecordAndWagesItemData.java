/*
 * One worker row pairing two parallel groups of text figures: workload times, total money and
 * count, and pay times, total money and count, plus a sign count and an int billType. Every figure
 * is a String, so ordering earliest before latest or comparing totals is left to callers. No
 * method derives one field from another; each is stored and returned as given.
 */
package com.miretor.gomeet.domain;

public class RecordAndWagesItemData {
	private String workerId;
	private String name;
	/**
	 * Text, so a count like "12" must be parsed before any arithmetic.
	 */
	private String workerSignCount;
	/**
	 * Latest and earliest times are independent strings; nothing checks that earliest comes first.
	 */
	private String workloadLatestTime;
	private String workloadEarliestTime;
	/**
	 * Workload and pay totals are kept separately; this class never subtracts one from the other.
	 */
	private String workloadTotalMoney;
	private String workloadCount;
	private String payLatestTime;
	private String payEarliestTime;
	private String payTotalMoney;
	private String payCount;
	/**
	 * Explicitly 0, the same as Java's default; no named constants for other bill types exist
	 * here, so any int is accepted.
	 */
	private int billType = 0;
	
	public String getWorkerId() {
		return workerId;
	}
	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWorkerSignCount() {
		return workerSignCount;
	}
	public void setWorkerSignCount(String workerSignCount) {
		this.workerSignCount = workerSignCount;
	}
	public String getWorkloadLatestTime() {
		return workloadLatestTime;
	}
	public void setWorkloadLatestTime(String workloadLatestTime) {
		this.workloadLatestTime = workloadLatestTime;
	}
	public String getWorkloadEarliestTime() {
		return workloadEarliestTime;
	}
	public void setWorkloadEarliestTime(String workloadEarliestTime) {
		this.workloadEarliestTime = workloadEarliestTime;
	}
	public String getWorkloadTotalMoney() {
		return workloadTotalMoney;
	}
	public void setWorkloadTotalMoney(String workloadTotalMoney) {
		this.workloadTotalMoney = workloadTotalMoney;
	}
	public String getWorkloadCount() {
		return workloadCount;
	}
	public void setWorkloadCount(String workloadCount) {
		this.workloadCount = workloadCount;
	}
	public String getPayLatestTime() {
		return payLatestTime;
	}
	public void setPayLatestTime(String payLatestTime) {
		this.payLatestTime = payLatestTime;
	}
	public String getPayEarliestTime() {
		return payEarliestTime;
	}
	public void setPayEarliestTime(String payEarliestTime) {
		this.payEarliestTime = payEarliestTime;
	}
	public String getPayTotalMoney() {
		return payTotalMoney;
	}
	public void setPayTotalMoney(String payTotalMoney) {
		this.payTotalMoney = payTotalMoney;
	}
	public String getPayCount() {
		return payCount;
	}
	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}
	public int getBillType() {
		return billType;
	}
	public void setBillType(int billType) {
		this.billType = billType;
	}
}
