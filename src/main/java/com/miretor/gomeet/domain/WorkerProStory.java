/*
 * Holds one worker's entry in a project's history, with the leader flag, name, phone, attendance
 * days, job type and picture URL all kept as strings behind plain getters and setters.
 */
package com.miretor.gomeet.domain;

/**
 * 项目历史中的一名工人。teamleader 为 1 时是组长。
 */
public class WorkerProStory {

	/** 是否组长：1是 */
	private String teamleader;
	/** 姓名 */
	private String name;
	/** 电话 */
	private String phone;
	/** 出勤天数 */
	private String signdays;
	/** 工种 */
	private String jobType;
	/** 头像地址 */
	private String imageURL;

	/**
	 * The flag stays text, so callers compare it as a string; nothing here parses or checks it.
	 */
	public String getTeamleader() {
		return teamleader;
	}

	public void setTeamleader(String teamleader) {
		this.teamleader = teamleader;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSigndays() {
		return signdays;
	}

	/**
	 * Stores the value as given, null included; attendance days are not parsed into a number here.
	 */
	public void setSigndays(String signdays) {
		this.signdays = signdays;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

}
