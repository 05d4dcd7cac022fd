/*
 * Bean serving two views, each of which reads only its own fields. Any field is null until its
 * setter runs, and no field is checked against another.
 */
package com.miretor.gomeet.domain;

import java.util.ArrayList;

/**
 * 一名工人的签到记录。
 * 考勤历史列表中 list 依次存放该工人的签到时间文字，每行显示三个；
 * 签到明细中一条记录由 signTime 和 signType（“签到”/“签出”）表示。
 */
public class AttendSignTimeData {

	/** 工人姓名 */
	private String workerName;
	/** 签到时间（时:分） */
	private String signTime;
	/** 签到类型：签到 / 签出 */
	private String signType;
	/** 签到时间集合 */
	private ArrayList<String> list;

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * The list is stored by reference, not copied, so later changes to it show through getList.
	 */
	public void setList(ArrayList<String> list) {
		this.list = list;
	}

}
