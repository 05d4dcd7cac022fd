/*
 * Carries one supplier entry: a subcontractor id, name and company, a float in commenta, revScope
 * and complItem text, and an isCheck selection flag. It is a plain bean whose fields are read and
 * written only through their matching accessors.
 */
package com.miretor.gomeet.domain;

public class SupplierData {
	private String subContractorId;
	private String name;
	/**
	 * A primitive float, so an entry whose commenta was never set reads as 0.0f rather than as
	 * absent.
	 */
	private float commenta;
	private String company;
	private String revScope;
	private String complItem;
	private boolean isCheck;

	public String getSubContractorId() {
		return subContractorId;
	}

	public void setSubContractorId(String subContractorId) {
		this.subContractorId = subContractorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getCommenta() {
		return commenta;
	}

	public void setCommenta(float commenta) {
		this.commenta = commenta;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getRevScope() {
		return revScope;
	}

	public void setRevScope(String revScope) {
		this.revScope = revScope;
	}

	public String getComplItem() {
		return complItem;
	}

	public void setComplItem(String complItem) {
		this.complItem = complItem;
	}

	/**
	 * A bean-style boolean pair, isCheck and setCheck; the flag starts false.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	
	
}
