/*
 * Plain bean for one worker awaiting a signature, with worker id and name, payment amount, pending
 * count, payment detail id and a period text.
 */
package com.miretor.gomeet.domain;

/**
 * 待签字的单据中的一名工人。
 */
public class WorkerPayWaitData {

	/** 工人id */
	private String workerId;
	/** 工人姓名 */
	private String workerName;
	/** 付款金额 */
	private double mpay;
	/** 待处理条数 */
	private int loadNum;
	/** 付款明细id */
	private String payDetailId;
	/** 起止时间 */
	private String startAndEndTimeStr;

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public double getMpay() {
		return mpay;
	}

	/**
	 * The amount is a double defaulting to 0.0, so an unset amount reads as zero.
	 */
	public void setMpay(double mpay) {
		this.mpay = mpay;
	}

	public int getLoadNum() {
		return loadNum;
	}

	public void setLoadNum(int loadNum) {
		this.loadNum = loadNum;
	}

	public String getPayDetailId() {
		return payDetailId;
	}

	public void setPayDetailId(String payDetailId) {
		this.payDetailId = payDetailId;
	}

	public String getStartAndEndTimeStr() {
		return startAndEndTimeStr;
	}

	/**
	 * The period is a single preformatted string, and start and end are not held separately.
	 */
	public void setStartAndEndTimeStr(String startAndEndTimeStr) {
		this.startAndEndTimeStr = startAndEndTimeStr;
	}

}
