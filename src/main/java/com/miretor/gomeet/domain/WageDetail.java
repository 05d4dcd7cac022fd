/*
 * Holds one worker's wage line: an id and name, an int day count, and five double amounts for
 * wages, haspay, nopay, payingAmt and payAmt. No amount is computed from another; each one holds
 * exactly what its setter was given, and unset amounts read as 0.0.
 */
package com.miretor.gomeet.domain;

public class WageDetail {
	private String workerId;
	private String name;
	private int days;
	private double wages;
	private double haspay;
	private double nopay;
	private double payingAmt;
	private double payAmt;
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
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public double getPayingAmt() {
		return payingAmt;
	}
	public void setPayingAmt(double payingAmt) {
		this.payingAmt = payingAmt;
	}
	public double getWages() {
		return wages;
	}
	public void setWages(double wages) {
		this.wages = wages;
	}
	public double getHaspay() {
		return haspay;
	}
	public void setHaspay(double haspay) {
		this.haspay = haspay;
	}
	public double getPayAmt() {
		return payAmt;
	}
	public void setPayAmt(double payAmt) {
		this.payAmt = payAmt;
	}
	public double getNopay() {
		return nopay;
	}
	public void setNopay(double nopay) {
		this.nopay = nopay;
	}
	@Override
	public String toString() {
		// Prints days under the label attendanceDays and leaves out workerId, so two workers with
		// the same name print the same way.
		return "WageDetail [name=" + name + ", attendanceDays=" + days
				+ ", wages=" + wages + ", haspay=" + haspay + ", nopay="
				+ nopay + ", payingAmt=" + payingAmt + ", payAmt=" + payAmt
				+ "]";
	}

	
}
