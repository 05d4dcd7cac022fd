/*
 * A serializable record of one subcontractor: its id, a name, a role id and a boolean isCheck
 * flag, each with a plain getter and setter and no checks on what is stored.
 */
package com.miretor.gomeet.domain;

import java.io.Serializable;

/**
 * 承包商实体类
 */
public class ContractorInfo implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization accepts older serialized copies; changing it makes those
	 * copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String subcontractorId;
	private String contractName;
	private String roleId;
	/**
	 * Under JavaBeans naming, isCheck() and setCheck() expose this as property "check", not
	 * "isCheck".
	 */
	private boolean isCheck;
	
	public String getSubcontractorId() {
		return subcontractorId;
	}

	public void setSubcontractorId(String subcontractorId) {
		this.subcontractorId = subcontractorId;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	@Override
	public String toString() {
		// Prints all four fields; null strings show as "null".
		return "ContractorInfo [subcontractorId=" + subcontractorId
				+ ", contractName=" + contractName + ", roleId=" + roleId
				+ ", isCheck=" + isCheck + "]";
	}
	
}
