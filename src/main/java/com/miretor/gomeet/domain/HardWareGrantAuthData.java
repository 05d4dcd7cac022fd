/*
 * Plain bean describing one attendance device that can be authorized, with its id, name, serial
 * code and image address, all strings returned as set.
 */
package com.miretor.gomeet.domain;

/**
 * 一台可授权的考勤设备（PAD）。imageURL 为空时显示默认设备图片。
 */
public class HardWareGrantAuthData {

	/** 设备id */
	private String padId;
	/** 设备名称 */
	private String padName;
	/** 串码号 */
	private String padCode;
	/** 设备图片地址 */
	private String imageURL;

	public String getPadId() {
		return padId;
	}

	public void setPadId(String padId) {
		this.padId = padId;
	}

	public String getPadName() {
		return padName;
	}

	public void setPadName(String padName) {
		this.padName = padName;
	}

	public String getPadCode() {
		return padCode;
	}

	public void setPadCode(String padCode) {
		this.padCode = padCode;
	}

	public String getImageURL() {
		return imageURL;
	}

	/**
	 * A null or empty address is stored as given, and any fallback image is chosen by whoever
	 * reads it, not here.
	 */
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

}
