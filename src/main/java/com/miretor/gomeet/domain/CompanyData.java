/*
 * Plain bean pairing a company id with its name; both fields are null until their setters run and
 * are returned unchanged.
 */
package com.miretor.gomeet.domain;

/**
 * 可绑定的公司。
 */
public class CompanyData {

	/** 公司id */
	private String companyId;
	/** 公司名称 */
	private String companyName;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

}
