package com.miretor.gomeet.rfidapi;

/**
 * 反碰撞算法
 */

public enum SingulationAlgorithm {
	///<summary>固定Q反碰撞算法</summary>
	FIXEDQ,  
	///<summary>动态Q反碰撞算</summary>
	DYNAMICQ,
	///<summary>未知反碰撞算法</summary>
	UNKNOWN
}
