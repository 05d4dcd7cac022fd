/*
 * A serializable project record with name, id, two double wage amounts, a yn text flag, a pay
 * month, a start time and a coordinate as text, and a boolean isCheck flag. Values are stored and
 * returned unchanged; toString prints every field.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

/**
 * 项目实体类
 *
 */
public class ProjectInfo implements Serializable{
	/**
	 * Fixed at 1L so serialized copies stay readable; changing it breaks deserialization of those
	 * copies.
	 */
	private static final long serialVersionUID = 1L;
	private String projectName;
	private String projectId;
	/**
	 * confirmWages and realPay are doubles starting at 0.0, so an unset amount reads as zero;
	 * nothing relates one to the other.
	 */
	private double confirmWages;
	private double realPay;
	/**
	 * A String, not a boolean, so callers compare its text and must allow for null.
	 */
	private String yn;
	private String payMonth;
	/**
	 * The start time is stored as a string and never parsed here.
	 */
	private String startTimeStr;//项目开始时间
	/**
	 * The coordinate is a single string; this class does not split or validate it.
	 */
	private String projectCoordinate;//项目坐标
	/**
	 * Under JavaBeans naming, isCheck() and setCheck() expose this as property "check".
	 */
	private boolean isCheck;
	
	public String getYn() {
		return yn;
	}
	public void setYn(String yn) {
		this.yn = yn;
	}
	public String getPayMonth() {
		return payMonth;
	}
	public void setPayMonth(String payMonth) {
		this.payMonth = payMonth;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public double getConfirmWages() {
		return confirmWages;
	}
	public void setConfirmWages(double confirmWages) {
		this.confirmWages = confirmWages;
	}
	public double getRealPay() {
		return realPay;
	}
	public void setRealPay(double realPay) {
		this.realPay = realPay;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getStartTimeStr() {
		return startTimeStr;
	}
	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}
	public String getProjectCoordinate() {
		return projectCoordinate;
	}
	public void setProjectCoordinate(String projectCoordinate) {
		this.projectCoordinate = projectCoordinate;
	}
	
	@Override
	public String toString() {
		// Covers all nine fields; doubles print in Java's default form, for example 1500.0.
		return "ProjectInfo [projectName=" + projectName + ", projectId="
				+ projectId + ", confirmWages=" + confirmWages + ", realPay="
				+ realPay + ", yn=" + yn + ", payMonth=" + payMonth
				+ ", startTimeStr=" + startTimeStr + ", projectCoordinate="
				+ projectCoordinate + ", isCheck=" + isCheck + "]";
	}
	
	
}
