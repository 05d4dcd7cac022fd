/*
 * Three String fields, a contract name, a subcontractor id and a company type, stored and returned
 * unchanged.
 */
package com.miretor.gomeet.domain;

public class PutPayersData {
	private String contractName;
	/**
	 * The underscore stays in the accessor names, so the bean property is "subcontractor_id",
	 * unlike "subcontractorId" in the other classes.
	 */
	private String subcontractor_id;
	/**
	 * Any text is accepted; no set of company types is defined here.
	 */
	private String companyType;
	
	public String getContractName() {
		return contractName;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public String getSubcontractor_id() {
		return subcontractor_id;
	}
	public void setSubcontractor_id(String subcontractor_id) {
		this.subcontractor_id = subcontractor_id;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
}
