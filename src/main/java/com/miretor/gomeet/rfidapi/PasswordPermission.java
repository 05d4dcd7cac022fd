package com.miretor.gomeet.rfidapi;

/**
 * 访问标签密码的方式设置为访问权限。该枚举可以用来配置杀死密码和访问密码的情况下，它的密码功能
 */

public enum PasswordPermission{
	///<summary>可访问,不能覆盖锁定状态.</summary>
	Accessible,
	///<summary>永久可访问</summary>
	AlwaysAccessible, 
	///<summary>有效时可访问，不能被重写锁定，并且在此期间锁定状态.</summary>
	SecuredAccessible, 
	///<summary>永远不可访问</summary>
	AlwaysNotAccessible, 
	///<summary>没有变化</summary>
	NoChange,
	///<summary>未知标签锁状态</summary>
	Unknown  
}
