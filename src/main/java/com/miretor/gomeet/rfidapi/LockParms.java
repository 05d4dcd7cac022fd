/*
 * Groups the lock settings for a tag's access and kill passwords and for its TID, EPC and USER
 * memory banks; the constructor starts every field at Unknown rather than null.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 用于射频天线操作，配置锁定标签参数的类
 */

public class LockParms {
	public PasswordPermission accessPasswordPermission; 
	public PasswordPermission killPasswordPermission;
    public MemoryPermission TIDMemoryBankPermissions;
    public MemoryPermission EPCMemoryBankPermissions;
    public MemoryPermission USERMemoryBankPermissions;
    public LockParms(){
    	accessPasswordPermission = PasswordPermission.Unknown;
    	killPasswordPermission = PasswordPermission.Unknown;
    	 TIDMemoryBankPermissions = MemoryPermission.Unknown;
    	 EPCMemoryBankPermissions = MemoryPermission.Unknown;
    	 USERMemoryBankPermissions = MemoryPermission.Unknown;
    }

}
