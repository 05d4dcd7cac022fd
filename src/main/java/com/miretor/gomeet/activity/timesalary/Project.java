/*
 * Mutable holder for one project's id and name; setters store values as given without checks, and
 * getters return them.
 */
package com.miretor.gomeet.activity.timesalary;

/**
 * 新增工资页面项目下拉列表的一项：项目id和项目名称
 */
public class Project {

	private String id;// 项目id
	private String name;// 项目名称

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
}
