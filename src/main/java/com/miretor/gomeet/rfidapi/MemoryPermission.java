package com.miretor.gomeet.rfidapi;

/**
 * 寻址内存读权限设置的位置
 */

public enum MemoryPermission{ 
		
		///<summary>可读，可写,不能覆盖锁定状态.</summary>
		Writeable, 
		///<summary>永久可写</summary>
		AlwaysWriteable, 
		///<summary>有效时可写，不能被重写锁定，并且在此期间锁定状态.</summary>
		SecuredWriteable, 
		///<summary>永远锁定，不能重写锁和TID</summary>
		AlwaysNotWriteable, 
		///<summary>没有变化</summary>
		NoChange,
		///<summary>未知标签锁状态</summary>
		Unknown 
	}
