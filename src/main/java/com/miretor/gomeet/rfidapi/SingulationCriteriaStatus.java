package com.miretor.gomeet.rfidapi;

/**
 * 对读写器到细分标签数据标准状态表示的
 */

public enum SingulationCriteriaStatus {
		///<summary>失能</summary>
		Disabled,
		///<summary>使能</summary>
		Enabled,
		///<summary>未知</summary>
		Unknow
}
