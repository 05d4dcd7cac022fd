/*
 * Data holder for one worker's sign-in row. Setting signMode or signState also writes the matching
 * Chinese label field, which a caller can read back for display.
 */
package com.miretor.gomeet.domain;

public class CheckWorkerData {
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignModeType() {
		return signModeType;
	}

	public void setSignModeType(String signModeType) {
		this.signModeType = signModeType;
	}

	public String getSignStateType() {
		return signStateType;
	}

	public void setSignStateType(String signStateType) {
		this.signStateType = signStateType;
	}

	private String name;
	private String signModeType;
	private String signStateType;

	public String getSignMode() {
		return signMode;
	}

	public void setSignMode(String signMode) {
		this.signMode = signMode;
		// "01", "02" and "03" map to labels. Any other code clears signModeType to "", and a null
		// code throws NullPointerException.
		if (signMode.equals("01")) {
			this.signModeType = "金额签到";
		} else if (signMode.equals("02")) {
			this.signModeType = "只签到";
		} else if (signMode.equals("03")) {
			this.signModeType = "签到签出";
		} else {
			this.signModeType = "";
		}
	}

	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		this.signState = signState;
		// Same mapping pattern as setSignMode: for example "02" yields 已签到, and an unknown code
		// yields "".
		if (signState.equals("01")) {
			this.signStateType = "未签出";
		} else if (signState.equals("02")) {
			this.signStateType = "已签到";
		} else if (signState.equals("03")) {
			this.signStateType = "已签出";
		} else {
			this.signStateType = "";
		}
	}

	private String signMode;
	private String signState;

}
