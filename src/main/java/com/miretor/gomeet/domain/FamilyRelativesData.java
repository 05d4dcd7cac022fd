/*
 * Plain bean for one family contact of a worker, linked to the worker by workerId and identified
 * itself by familyId.
 */
package com.miretor.gomeet.domain;

/**
 * 工人的一名家属（紧急联系人）。
 */
public class FamilyRelativesData {

	/** 工人id */
	private String workerId;
	/** 家属记录id */
	private String familyId;
	/** 家属姓名 */
	private String familyName;
	/** 关系：0父 1母 2丈夫 3妻子 4儿子 5女儿 */
	private String relation;
	/** 电话 */
	private String telephone;

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getRelation() {
		return relation;
	}

	/**
	 * Relation is stored as a String code, and the setter accepts any text without checking it
	 * against the listed codes.
	 */
	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

}
