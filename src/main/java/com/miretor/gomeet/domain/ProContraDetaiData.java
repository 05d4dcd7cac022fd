/*
 * A mutable holder for one project-and-subcontractor detail row: ids, a type code matching
 * TYPE_DOING or TYPE_FINISH, text fields for name, state, time and wage figures, a contractor name
 * and a float rating. Values are stored as given; no method checks or derives any field.
 */
package com.miretor.gomeet.domain;

/**
 * 项目分包商详情
 */
public class ProContraDetaiData {

	/**
	 * 正在进行中
	 */
	public static final int TYPE_DOING = 0;
	/**
	 * 全部完成
	 */
	public static final int TYPE_FINISH = 1;
	private String subcontractorId;
	private String projectId;
	/**
	 * setType accepts any int, so a value other than TYPE_DOING (0) or TYPE_FINISH (1) can be
	 * stored; code comparing against the constants should expect that.
	 */
	private int type;//现场状况 0：正在进行，1：全部完成	
	private String proName;//项目名称
	/**
	 * Kept separately from type; nothing here keeps the two consistent.
	 */
	private String proState;//状态
	private String proTime;//最近一次评分时间
	/**
	 * proSignsum and proSignAve are text, so this class never computes the average from the sum.
	 */
	private String proSignsum;//累计项目工资
	private String proSignAve;//平均每日项目工资
	private String contraName;//承包商
	/**
	 * A float starting at 0.0f, so an unset rating reads as zero.
	 */
	private float commenta;//评分

	public float getCommenta() {
		return commenta;
	}

	public void setCommenta(float commenta) {
		this.commenta = commenta;
	}

	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getProjectId() {
		return projectId;
	}



	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}



	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProState() {
		return proState;
	}

	public void setProState(String proState) {
		this.proState = proState;
	}

	public String getProTime() {
		return proTime;
	}
	public void setProTime(String proTime) {
		this.proTime = proTime;
	}
	public String getProSignsum() {
		return proSignsum;
	}
	public void setProSignsum(String proSignsum) {
		this.proSignsum = proSignsum;
	}
	public String getProSignAve() {
		return proSignAve;
	}
	public void setProSignAve(String proSignAve) {
		this.proSignAve = proSignAve;
	}
	public String getContraName() {
		return contraName;
	}
	public void setContraName(String contraName) {
		this.contraName = contraName;
	}

}
