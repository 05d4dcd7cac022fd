/*
 * Bean for one notification, sent or received, carrying the sender, title, project, read flag, ids
 * linking to a parent notification and receipt detail, type and receivers. Creation time is held
 * twice, as a long in milliseconds and as a separate display string, and the class keeps no link
 * between them. Every String field is null and createTime is 0 until set.
 */
package com.miretor.gomeet.domain;

/**
 * 一条通知（收到的或发出的）。parentNotificationId 不为空时为回复。
 */
public class NoticeInfo {

	/** 发送人id */
	private String sendId;
	/** 发送人（施工队）名称 */
	private String contractName;
	/** 标题 */
	private String title;
	/** 创建时间（毫秒） */
	private long createTime;
	/** 创建时间文字 */
	private String createTimeStr;
	/** 涉及项目 */
	private String involveProject;
	/** 是否已读：0未读 1已读 */
	private String isRead;
	/** 通知id */
	private String notificationId;
	/** 被回复的通知id，新通知为空 */
	private String parentNotificationId;
	/** 接收明细id */
	private String detailId;
	/** 类型：1 时显示标记 */
	private String type;
	/** 接收人 */
	private String receiveNameRemark;

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Setting the millisecond value does not update createTimeStr, so set both when either
	 * changes.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getInvolveProject() {
		return involveProject;
	}

	public void setInvolveProject(String involveProject) {
		this.involveProject = involveProject;
	}

	public String getIsRead() {
		return isRead;
	}

	/**
	 * The read flag is text, and anything other than the listed codes is stored without complaint.
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getParentNotificationId() {
		return parentNotificationId;
	}

	/**
	 * A null or empty value is kept as given, and this class does not itself decide whether the
	 * notice is a reply.
	 */
	public void setParentNotificationId(String parentNotificationId) {
		this.parentNotificationId = parentNotificationId;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReceiveNameRemark() {
		return receiveNameRemark;
	}

	public void setReceiveNameRemark(String receiveNameRemark) {
		this.receiveNameRemark = receiveNameRemark;
	}

}
