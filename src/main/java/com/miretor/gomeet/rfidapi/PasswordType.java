package com.miretor.gomeet.rfidapi;

/**
 * 标签密码类型。这个枚举类型可以使用密码或杀死标签密码
 */

public enum PasswordType{
	//<summary>开放标签密码.</summary>
	AccessPassword,
	//<summary>删除标签密码.</summary>
	KillPassword
}
