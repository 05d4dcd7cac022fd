/*
 * A row of five String fields, a sub-project id, names and scope and pay texts, with plain getters
 * and setters that store and return values unchanged.
 */
package com.miretor.gomeet.domain;

public class EvaluateProData {
	private String subProjectId;
	private String proName;
	private String contraName;
	/**
	 * Scope and pay are kept as text with no format check, so callers parse them if they need
	 * numbers.
	 */
	private String proScope;
	private String proPay;
	
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getSubProjectId() {
		return subProjectId;
	}
	public void setSubProjectId(String subProjectId) {
		this.subProjectId = subProjectId;
	}
	public String getContraName() {
		return contraName;
	}
	public void setContraName(String contraName) {
		this.contraName = contraName;
	}
	public String getProScope() {
		return proScope;
	}
	public void setProScope(String proScope) {
		this.proScope = proScope;
	}
	public String getProPay() {
		return proPay;
	}
	public void setProPay(String proPay) {
		this.proPay = proPay;
	}
}
