/*
 * Pairs a project id and name with two parties recorded as son and father, each with an id and
 * name, plus sonSubprojectId, the two scope strings fProjectScope and sProjectScope, and a float
 * in commenta. It is a plain mutable bean with no logic: every field is independent and starts
 * null, or 0.0f for commenta.
 */
package com.miretor.gomeet.domain;

public class SupplierEvaluateData {
	private String projectId;
	private String projectName;
	private String sonId;
	private String sonName;
	private String fatherId;
	private String fatherName;
	private float commenta;
	private String sonSubprojectId;
	private String fProjectScope;
	private String sProjectScope;
	public String getSonId() {
		return sonId;
	}
	public void setSonId(String sonId) {
		this.sonId = sonId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public float getCommenta() {
		return commenta;
	}
	public void setCommenta(float commenta) {
		this.commenta = commenta;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public String getSonName() {
		return sonName;
	}
	public void setSonName(String sonName) {
		this.sonName = sonName;
	}
	public String getFatherId() {
		return fatherId;
	}
	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}
	public String getFatherName() {
		return fatherName;
	}
	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}
	public String getSonSubprojectId() {
		return sonSubprojectId;
	}
	public void setSonSubprojectId(String sonSubprojectId) {
		this.sonSubprojectId = sonSubprojectId;
	}
	/**
	 * The accessors keep the field's one-letter lowercase prefix right after get and set, giving
	 * getfProjectScope and getsProjectScope rather than capitalised names.
	 */
	public String getfProjectScope() {
		return fProjectScope;
	}
	public void setfProjectScope(String fProjectScope) {
		this.fProjectScope = fProjectScope;
	}
	public String getsProjectScope() {
		return sProjectScope;
	}
	public void setsProjectScope(String sProjectScope) {
		this.sProjectScope = sProjectScope;
	}
	
	
}
