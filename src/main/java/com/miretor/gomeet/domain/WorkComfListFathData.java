/*
 * Groups a worker's confirmation rows: a list of WorkComfListData under one worker id and name,
 * with a date, a start time, a totalMoney string and a selection flag. totalMoney is whatever
 * callers set; it is not computed from the list.
 */
package com.miretor.gomeet.domain;

import java.util.List;

public class WorkComfListFathData {
	private String workerId;
	private String name;
	private String mDate;
	private String startTime;
	private String totalMoney;
	private boolean isCheck;

	
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	private List<WorkComfListData> list_fath;

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public List<WorkComfListData> getList_fath() {
		return list_fath;
	}

	/**
	 * Stores the list reference it is given, so later changes to that list show up through
	 * getList_fath.
	 */
	public void setList_fath(List<WorkComfListData> list_fath) {
		this.list_fath = list_fath;
	}
	
}
