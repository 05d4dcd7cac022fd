/*
 * Describes a tag write: memory bank, start offset, length in words and access password. It
 * defaults to the Reserved bank with zero offset, length and password.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 在射频标签天写入操作指定的地址
 */

public class WriteParms{
	public MemoryBank memBank;
	public short offset;//写入操作，操作记录对象的开始位置
	//<summary>以字为单位写入数据的长度</summary>
	public short length;
	//<summary>访问密码</summary>
	public int accesspassword;
	  public WriteParms(){
		  memBank=MemoryBank.Reserved;
		  offset=(short) 0;
		  length=(short) 0;
		  accesspassword=0;
	  }
}
