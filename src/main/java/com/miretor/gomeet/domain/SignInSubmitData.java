/*
 * Pairs an attendance record id with the confirmed wage to submit for it; confirmWages is a boxed
 * Double, so it stays null until set.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

public class SignInSubmitData implements Serializable {
	private String attendanceId;
	private Double confirmWages;

	public String getAttendanceId() {
		return attendanceId;
	}

	public void setAttendanceId(String attendanceId) {
		this.attendanceId = attendanceId;
	}

	public Double getConfirmWages() {
		return confirmWages;
	}

	public void setConfirmWages(Double confirmWages) {
		this.confirmWages = confirmWages;
	}

	@Override
	public String toString() {
		return "SignInSubmitData [attendanceId=" + attendanceId + ", confirmWages=" + confirmWages + "]";
	}

}
