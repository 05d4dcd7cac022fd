/*
 * Groups sign records under one project name. getList returns the same list passed to setList, or
 * null before setList is called.
 */
package com.miretor.gomeet.domain;

import java.util.ArrayList;

/**
 * 签到明细中的一个项目（父项），list 为该项目下的签到记录（子项）。
 */
public class AttendSignTimeFatherData {

	/** 项目名称 */
	private String projectName;
	/** 该项目下的签到记录 */
	private ArrayList<AttendSignTimeData> list;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public ArrayList<AttendSignTimeData> getList() {
		return list;
	}

	public void setList(ArrayList<AttendSignTimeData> list) {
		this.list = list;
	}

}
