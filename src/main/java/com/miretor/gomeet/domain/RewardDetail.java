/*
 * Plain bean for one reward or penalty record, with project, record time, the creator's role, id
 * and name, a nature code, remark text and record id, all held as strings.
 */
package com.miretor.gomeet.domain;

/**
 * 一条奖励或处罚记录。nature 为 1 时列表中显示标记。
 */
public class RewardDetail {

	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 记录时间 */
	private String recordTime;
	/** 添加人角色 */
	private String roleid;
	/** 添加人id */
	private String createId;
	/** 添加人 */
	private String createName;
	/** 性质 */
	private String nature;
	/** 内容 */
	private String remark;
	/** 奖惩id */
	private String rewardsId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getRoleid() {
		return roleid;
	}

	/**
	 * The role id is text exactly as received, and no role lookup happens here.
	 */
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getNature() {
		return nature;
	}

	/**
	 * Nature is kept as a String, so a check against "1" must compare text, and "01" would not
	 * match.
	 */
	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * The remark holds the record's content and may be null until set.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRewardsId() {
		return rewardsId;
	}

	public void setRewardsId(String rewardsId) {
		this.rewardsId = rewardsId;
	}

}
