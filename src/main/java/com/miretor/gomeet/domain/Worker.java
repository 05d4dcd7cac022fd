/*
 * Bean for one worker, holding personal, bank, team, status and pay-method details as strings,
 * plus pay rate and work hours as doubles and a selection flag. Team leadership is stored as the
 * string isTeamLeader and exposed two ways: getIsTeamLeader returns the raw text and
 * isTeamLeader() turns it into a boolean. The name field is public, so it can change without
 * setName.
 */
package com.miretor.gomeet.domain;

/**
 * 一名工人。name 也以公有字段直接读取。isTeamLeader 为 "1" 时是组长。
 */
public class Worker {

	/** 工人id */
	private String workerId;
	/** 姓名 */
	public String name;
	/** 性别：1男 */
	private String sex;
	/** 年龄 */
	private String age;
	/** 电话 */
	private String phone;
	/** 身份证号 */
	private String idNumber;
	/** 开户银行 */
	private String bankName;
	/** 银行卡号 */
	private String bankCardid;
	/** 工人状态 */
	private String workerState;
	/** 是否组长：1组长 0作业工人 */
	private String isTeamLeader;
	/** 组长id */
	private String teamLeaderId;
	/** 组长姓名 */
	private String teamLeaderName;
	/** 所在班组（组长）名称 */
	private String leaderName;
	/** 头像地址 */
	private String headImage;
	/** 公库状态：01 / 02 / 03 */
	private String publicTreasuryStatus;
	/** 记工方式：01 / 02 / 03 */
	private String signmodle;
	/** 工价 */
	private double signpay;
	/** 工时 */
	private double workHours;
	/** 半工工时 */
	private double halfWorkHours;
	/** 是否勾选 */
	private boolean check;

	/**
	 * 是否组长
	 */
	public boolean isTeamLeader() {
		// Comparing with the literal first means a null isTeamLeader yields false instead of
		// throwing. Only the exact string "1" counts, so " 1" or "01" return false.
		return "1".equals(isTeamLeader);
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Because name is public, direct writes bypass this setter, though both paths assign the same
	 * field.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardid() {
		return bankCardid;
	}

	public void setBankCardid(String bankCardid) {
		// The card number is kept as text, which preserves leading zeros that a numeric type would
		// drop.
		this.bankCardid = bankCardid;
	}

	public String getWorkerState() {
		return workerState;
	}

	public void setWorkerState(String workerState) {
		this.workerState = workerState;
	}

	public String getIsTeamLeader() {
		return isTeamLeader;
	}

	/**
	 * Changing the raw flag immediately changes what isTeamLeader() returns, since that method
	 * reads this field on each call.
	 */
	public void setIsTeamLeader(String isTeamLeader) {
		this.isTeamLeader = isTeamLeader;
	}

	public String getTeamLeaderId() {
		return teamLeaderId;
	}

	public void setTeamLeaderId(String teamLeaderId) {
		this.teamLeaderId = teamLeaderId;
	}

	public String getTeamLeaderName() {
		return teamLeaderName;
	}

	public void setTeamLeaderName(String teamLeaderName) {
		this.teamLeaderName = teamLeaderName;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getPublicTreasuryStatus() {
		return publicTreasuryStatus;
	}

	public void setPublicTreasuryStatus(String publicTreasuryStatus) {
		this.publicTreasuryStatus = publicTreasuryStatus;
	}

	public String getSignmodle() {
		return signmodle;
	}

	public void setSignmodle(String signmodle) {
		this.signmodle = signmodle;
	}

	public double getSignpay() {
		return signpay;
	}

	/**
	 * The rate is a double defaulting to 0.0, and no relation to signmodle is checked.
	 */
	public void setSignpay(double signpay) {
		this.signpay = signpay;
	}

	public double getWorkHours() {
		return workHours;
	}

	public void setWorkHours(double workHours) {
		this.workHours = workHours;
	}

	public double getHalfWorkHours() {
		return halfWorkHours;
	}

	/**
	 * Half-day hours are independent of workHours, and nothing keeps them below it.
	 */
	public void setHalfWorkHours(double halfWorkHours) {
		this.halfWorkHours = halfWorkHours;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Defaults to false and changes only through this setter.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

}
