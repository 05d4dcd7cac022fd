/*
 * Names the tag memory areas a read or write can target, plus Unknown.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 在标签上定义了可能存储的数据的区域
 *  枚举处理使用保留的密码;枚举处理使用EPC1;枚举处理使用标签的ID 2;枚举处理使用用户存储空间存储数据的3;标签上未知存储空间;
 */

public enum MemoryBank{
	Reserved, EPC, TID, USER, Unknown, 
}
