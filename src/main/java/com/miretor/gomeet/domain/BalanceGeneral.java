/*
 * Data holder for one balance application summary: apply and launch ids, project name, a start and
 * end month as Strings, and a state code. The constants name the expected state values.
 */
package com.miretor.gomeet.domain;

public class BalanceGeneral {

	/**
	 * Same four codes and values as BalanceDetail's constants, but declared separately, so a
	 * change to the codes must be made in both classes.
	 */
	public final static String STATE_UNSUBMIT="00";
	public final static String STATE_APPROVING="01";
	public final static String STATE_PAID="02";
	public final static String STATE_REJECT="03";
	
	private String applyId;
	private String launchId;
	private String projectName;
	private String startMonth;
	private String endMonth;
	/**
	 * Stored unchecked, so callers compare it against the constants above to pick a case.
	 */
	private String state;
	
	
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getLaunchId() {
		return launchId;
	}
	public void setLaunchId(String launchId) {
		this.launchId = launchId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getStartMonth() {
		return startMonth;
	}
	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}
	public String getEndMonth() {
		return endMonth;
	}
	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
