/*
 * Getter/setter bean with no validation: any field may be null until it is set, and check starts
 * false.
 */
package com.miretor.gomeet.domain;

/**
 * 子账号授权列表中的一个可授权账号（AddAuthorizitionActivity）。
 * proCount 为该账号名下的工程数，大于 0 时不可勾选；check 记录列表中的勾选状态。
 */
public class AccountInfo {

	/** 登录账号 */
	private String loginId;
	/** 姓名 */
	private String name;
	/** 用户id */
	private String zjUserId;
	/** 手机号 */
	private String phoneNum;
	/** 名下工程数（整数字符串） */
	private String proCount;
	/** 是否勾选 */
	private boolean check;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZjUserId() {
		return zjUserId;
	}

	public void setZjUserId(String zjUserId) {
		this.zjUserId = zjUserId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getProCount() {
		return proCount;
	}

	/**
	 * The value is not checked to be an integer, so a caller comparing it with 0 must parse it and
	 * handle null or non-numeric text.
	 */
	public void setProCount(String proCount) {
		this.proCount = proCount;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
