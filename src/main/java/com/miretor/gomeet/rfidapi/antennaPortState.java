package com.miretor.gomeet.rfidapi;

/**
 * 连接状态定义的全局变量,其中包括三个值，使能，禁用与未知
 */

public enum antennaPortState{
		///<summary> Port使能</summary>
		ENABLED,
		///<summary> Port失能</summary>
		DISABLED, 
		///<summary> 未知</summary>
		UNKNOWN
	}
