/*
 * Bean for one construction team entry, built with an id and name and optionally a team-list text,
 * then filled through setters with project details, sort, image and two flags. These two
 * constructors are the only ones, so every instance has id and name assigned at creation, though
 * either may still be null. The check and projectNull flags default to false and change only
 * through their setters.
 */
package com.miretor.gomeet.domain;

/**
 * 一名项目经理（施工队）。id 为施工队id，name 为施工队名称；
 * 在按项目分组的列表中每个项目一项，projectNull 为 true 时该施工队下没有项目。
 */
public class Manager {

	/** 施工队id */
	private String id;
	/** 施工队名称 */
	private String name;
	/** 施工队下的班组（服务端返回的文字） */
	private String teamList;
	/** 所属公司id */
	private String companyId;
	/** 项目id */
	private String projectId;
	/** 项目名称 */
	private String projectName;
	/** 项目规模 */
	private String projectScope;
	/** 备注 */
	private String remark;
	/** 排序 */
	private String sort;
	/** 头像地址 */
	private String idImage;
	/** 是否勾选 */
	private boolean check;
	/** 该施工队下是否没有项目 */
	private boolean projectNull;

	public Manager(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Use this form when the team-list text is known up front; the two-argument form leaves
	 * teamList null.
	 */
	public Manager(String id, String name, String teamList) {
		this.id = id;
		this.name = name;
		this.teamList = teamList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeamList() {
		return teamList;
	}

	public void setTeamList(String teamList) {
		this.teamList = teamList;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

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

	public String getProjectScope() {
		return projectScope;
	}

	public void setProjectScope(String projectScope) {
		this.projectScope = projectScope;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSort() {
		return sort;
	}

	/**
	 * Sort is held as a String, and if it is compared as text "10" orders before "9", so callers
	 * that need numeric order must parse it.
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIdImage() {
		return idImage;
	}

	public void setIdImage(String idImage) {
		this.idImage = idImage;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * This selection flag is false until set, and nothing in this class resets it.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isProjectNull() {
		return projectNull;
	}

	public void setProjectNull(boolean projectNull) {
		this.projectNull = projectNull;
	}

}
