/*
 * Holds one day number and the wage amount for that day, as used in the day list of
 * CostDetailInfo.
 */
package com.miretor.gomeet.domain;

public class ListCostTempData {
	private int day;
	/**
	 * A double starting at 0.0, so an unset day reads as zero wages.
	 */
	private double wages4Day;
	
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public double getWages4Day() {
		return wages4Day;
	}
	public void setWages4Day(double wages4Day) {
		this.wages4Day = wages4Day;
	}
	
}
