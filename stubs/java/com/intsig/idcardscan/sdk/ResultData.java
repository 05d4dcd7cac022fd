/*
 * Stand-in for the Intsig ID-card scan SDK's ResultData: what ISCardScanActivity returns under
 * EXTRA_KEY_RESULT after a successful scan — which side was read, the card's fields, and the paths
 * of the trimmed card image and the portrait cut from it.
 */
package com.intsig.idcardscan.sdk;

import java.io.Serializable;

public class ResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean front;
	private final String name;
	private final String sex;
	private final String national;
	private final String birthday;
	private final String address;
	private final String id;
	private final String issueauthority;
	private final String validity;
	private final String trimImagePath;
	private final String avatarPath;

	public ResultData(boolean front, String name, String sex, String national, String birthday,
			String address, String id, String issueauthority, String validity, String trimImagePath,
			String avatarPath) {
		this.front = front;
		this.name = name;
		this.sex = sex;
		this.national = national;
		this.birthday = birthday;
		this.address = address;
		this.id = id;
		this.issueauthority = issueauthority;
		this.validity = validity;
		this.trimImagePath = trimImagePath;
		this.avatarPath = avatarPath;
	}

	/** True for the front (portrait) side, false for the back. */
	public boolean isFront() {
		return front;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getNational() {
		return national;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	/** The ID number. */
	public String getId() {
		return id;
	}

	/** Back side: the issuing authority. */
	public String getIssueauthority() {
		return issueauthority;
	}

	/** Back side: the period of validity. */
	public String getValidity() {
		return validity;
	}

	public String getTrimImagePath() {
		return trimImagePath;
	}

	public String getAvatarPath() {
		return avatarPath;
	}
}
