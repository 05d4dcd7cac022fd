/*
 * Data holder for one attendance audit record, with both public fields and getters and setters.
 * Two setters translate codes into display text. setSignState stores Chinese text in place of
 * codes 03 and 04, and setSignType keeps its code while also filling signTypeName. All other
 * setters copy their argument as given. toString prints a subset of the fields for logging.
 */
package com.miretor.gomeet.domain;

public class AuditInfo {
	public String getSignState() {
		return signState;
	}

	public void setSignState(String signState) {
		// Stores display text, not the code: "03" becomes 审核通过 and "04" becomes 审核拒绝. Any other
		// code leaves signState unchanged. A null argument throws NullPointerException, because
		// equals is called on it.
		if (signState.equals("03")) {
			this.signState = "审核通过";
		} else if (signState.equals("04")) {
			this.signState = "审核拒绝";
		}
	}
	public double getSignbymoentinput() {
		return signbymoentinput;
	}

	public void setSignbymoentinput(double signbymoentinput) {
		this.signbymoentinput = signbymoentinput;
	}

	public double getOnlysigninput() {
		return onlysigninput;
	}

	public void setOnlysigninput(double onlysigninput) {
		this.onlysigninput = onlysigninput;
	}

	public double getSigninoutinput() {
		return signinoutinput;
	}

	public void setSigninoutinput(double signinoutinput) {
		this.signinoutinput = signinoutinput;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getBindimg() {
		return bindimg;
	}

	public void setBindimg(String bindimg) {
		this.bindimg = bindimg;
	}

	public String getSignimg() {
		return signimg;
	}

	public void setSignimg(String signimg) {
		this.signimg = signimg;
	}

	public String getSignoutimg() {
		return signoutimg;
	}

	public void setSignoutimg(String signoutimg) {
		this.signoutimg = signoutimg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * These fields are public as well as having accessors, so direct writes skip every setter.
	 */
	public double signbymoentinput, onlysigninput, signinoutinput;
	public String headImage, bindimg;
	public String signimg;
	public String signoutimg;
	public String date;

	public String isTeamLeader;
	public String teamLeaderName;
	public String signMode;
	/**
	 * The wage and hour values are boxed Doubles, so they stay null until set, and unboxing an
	 * unset one throws.
	 */
	public Double signHours;// 基本工时
	public Double overtime;// 加班时长
	public String checkinTime;
	public String checkoutTime;

	/**
	 * After setSignState this holds the Chinese text, not the code named in its comment. A direct
	 * assignment, or no assignment at all (null), can leave something else here.
	 */
	public String signState;// 03审核通过 04审核拒绝

	public String getIsTeamLeader() {
		return isTeamLeader;
	}

	public void setIsTeamLeader(String isTeamLeader) {
		this.isTeamLeader = isTeamLeader;
	}

	public String getTeamLeaderName() {
		return teamLeaderName;
	}

	public void setTeamLeaderName(String teamLeaderName) {
		this.teamLeaderName = teamLeaderName;
	}

	public String getSignMode() {
		return signMode;
	}

	public void setSignMode(String signMode) {
		this.signMode = signMode;
	}

	public Double getSignHours() {
		return signHours;
	}

	public void setSignHours(Double signHours) {
		this.signHours = signHours;
	}

	public Double getOvertime() {
		return overtime;
	}

	public void setOvertime(Double overtime) {
		this.overtime = overtime;
	}

	public String getCheckinTime() {
		return checkinTime;
	}

	public void setCheckinTime(String checkinTime) {
		this.checkinTime = checkinTime;
	}

	public String getCheckoutTime() {
		return checkoutTime;
	}

	public void setCheckoutTime(String checkoutTime) {
		this.checkoutTime = checkoutTime;
	}

	// 班组长一次工资
	public Double payPerWork;
	public Double confirmHours;
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	public int checkState;

	public Double getPayPerWork() {
		return payPerWork;
	}

	public void setPayPerWork(Double payPerWork) {
		this.payPerWork = payPerWork;
	}

	public Double getConfirmHours() {
		return confirmHours;
	}

	public void setConfirmHours(Double confirmHours) {
		this.confirmHours = confirmHours;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public String attendanceId;// 考勤id
	public String name;// 姓名
	public String signType;// 类别
	public Double signWages;// 理论出勤
	public Double confirmWages;// 实际出勤
	public String workContent;// 工作项名称

	public String getAttendanceId() {
		return attendanceId;
	}

	public void setAttendanceId(String attendanceId) {
		this.attendanceId = attendanceId;
	}

	public String projectName;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
		// Keeps the raw code in signType and derives the label: "01" gives 微信签到, "02" gives 短信签到,
		// "03" gives NFC签到. Other codes leave signTypeName as it was, and a null code throws
		// NullPointerException.
		if (signType.equals("01")) {
			this.signTypeName = "微信签到";
		} else if (signType.equals("02")) {
			this.signTypeName = "短信签到";
		} else if (signType.equals("03")) {
			this.signTypeName = "NFC签到";
		}
	}

	public Double getSignWages() {
		return signWages;
	}

	public void setSignWages(Double signWages) {
		this.signWages = signWages;
	}

	public Double getConfirmWages() {
		return confirmWages;
	}

	public void setConfirmWages(Double confirmWages) {
		this.confirmWages = confirmWages;
	}

	public String getWorkContent() {
		return workContent;
	}

	public void setWorkContent(String workContent) {
		this.workContent = workContent;
	}

	public String stateName;

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	/**
	 * Filled as a side effect of setSignType. A later setSignTypeName call overwrites that derived
	 * label.
	 */
	public String signTypeName;

	public String getSignTypeName() {
		return signTypeName;
	}

	public void setSignTypeName(String signTypeName) {
		this.signTypeName = signTypeName;
	}

	@Override
	public String toString() {
		// Omits the image, input, team-leader and signState fields. Unset boxed values print as
		// null.
		return "AuditInfo [attendanceId=" + attendanceId + ", projectName="
				+ projectName + ", name=" + name + ", signType=" + signType
				+ ", signTypeName=" + signTypeName + ", signWages=" + signWages
				+ ", confirmWages=" + confirmWages + ", workContent="
				+ workContent + ", signMode=" + signMode + ", signHours="
				+ signHours + ", overtime=" + overtime + ", checkinTime="
				+ checkinTime + ", checkoutTime=" + checkoutTime
				+ ", payPerWork=" + payPerWork + ", confirmHours="
				+ confirmHours + ", stateName=" + stateName + ", checkState="
				+ checkState + "]";
	}
}
