/*
 * Holds one worker's training record: id, project, type code and type name, creation time as text,
 * title, body and the person who added it, behind plain getters and setters with no checks.
 */
package com.miretor.gomeet.domain;

/**
 * 工人的一条培训记录。trainType：0 / 1 / 2（rb_comType / rb_proType / rb_teamType）。
 */
public class WorkerTrainData {

	/** 培训id */
	private String trainId;
	/** 项目名称 */
	private String projectName;
	/** 培训类型 */
	private String trainType;
	/** 培训类型名称 */
	private String trainTypeName;
	/** 创建时间 */
	private String createTimeStr;
	/** 详细内容 */
	private String content;
	/** 标题 */
	private String title;
	/** 添加人 */
	private String addName;

	public String getTrainId() {
		return trainId;
	}

	/**
	 * Stores the id as given, null included; nothing here checks that it is non-empty or unique.
	 */
	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getTrainType() {
		return trainType;
	}

	/**
	 * The code and trainTypeName are separate fields, so setting one does not update the other.
	 */
	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}

	public String getTrainTypeName() {
		return trainTypeName;
	}

	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	/**
	 * The time is kept only as formatted text, with no Date behind it.
	 */
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddName() {
		return addName;
	}

	public void setAddName(String addName) {
		this.addName = addName;
	}

}
