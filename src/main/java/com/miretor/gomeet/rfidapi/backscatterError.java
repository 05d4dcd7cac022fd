package com.miretor.gomeet.rfidapi;

/**
 * 定义的射频标签天操作返回错误信息
 */

public enum backscatterError {
		///<summary>标签操作成功返回代码</summary>
		Ok,
		///<summary>PC值不存在</summary>
		PCValueNotExist, 
		///<summary>该信息表示指定的内存空间已被锁定，无法进行编程。</summary>
		SpecifiedMemoryLocationLocked, 
		///<summary>信息表明该卡不具备足够的电力。</summary>
		InsufficientPower, 
		///<summary>信息表明该卡不支持特定错误代码。</summary>
		NotSupportErrorSpecificCodes 
}
