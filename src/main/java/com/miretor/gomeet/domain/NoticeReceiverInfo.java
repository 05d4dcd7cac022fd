/*
 * A serializable pair of a receiving subcontractor id and a receiving role id, stored and returned
 * unchanged.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

public class NoticeReceiverInfo implements Serializable {
	/**
	 * Fixed at 1L so serialized copies stay readable; changing it breaks deserialization of those
	 * copies.
	 */
	private static final long serialVersionUID = 1L;
	private String receiveSubcontractorId;
	/**
	 * The accessor names keep the lowercase "id", so the bean property is "receiveRoleid".
	 */
	private String receiveRoleid;
	
	public String getReceiveSubcontractorId() {
		return receiveSubcontractorId;
	}
	public void setReceiveSubcontractorId(String receiveSubcontractorId) {
		this.receiveSubcontractorId = receiveSubcontractorId;
	}
	public String getReceiveRoleid() {
		return receiveRoleid;
	}
	public void setReceiveRoleid(String receiveRoleid) {
		this.receiveRoleid = receiveRoleid;
	}
}
