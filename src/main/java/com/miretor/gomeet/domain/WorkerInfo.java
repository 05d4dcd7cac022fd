/*
 * Serializable bean for one selectable worker, with id, name, sex, age, phone, team id and name,
 * image, project names and a selection flag.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

/**
 * 可选择的工人（通知、培训的接收人，招聘报名的工人，扫卡查询的工人）。
 * 以 List 经 Intent 在选择界面之间传递，因此可序列化。
 */
public class WorkerInfo implements Serializable {

	/**
	 * This is a fixed stream version id, so if field types change incompatibly while it stays 1L,
	 * reading older serialized instances can fail.
	 */
	private static final long serialVersionUID = 1L;

	/** 工人id */
	private String workerId;
	/** 姓名 */
	private String name;
	/** 性别 */
	private String sex;
	/** 年龄 */
	private int age;
	/** 电话 */
	private String phone;
	/** 施工队id */
	private String subcontractorId;
	/** 施工队（班组）名称 */
	private String subcontractorName;
	/** 头像地址 */
	private String idImage;
	/** 所在项目 */
	private String projectNames;
	/** 是否勾选 */
	private boolean check;

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	/**
	 * Age is an int defaulting to 0, so an unset age cannot be told apart from zero.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getSubcontractorName() {
		return subcontractorName;
	}

	public void setSubcontractorName(String subcontractorName) {
		this.subcontractorName = subcontractorName;
	}

	public String getIdImage() {
		return idImage;
	}

	public void setIdImage(String idImage) {
		this.idImage = idImage;
	}

	public String getProjectNames() {
		return projectNames;
	}

	/**
	 * Project names come as one String, and the class does not split them.
	 */
	public void setProjectNames(String projectNames) {
		this.projectNames = projectNames;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * The check flag is serialized with the other fields, so a selection travels with a serialized
	 * instance.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

}
