package com.miretor.gomeet.rfidapi;

/**
 * 创建了一个反冲突算法配置类型与用于参数指定的反冲突算法配置
 */

public class SingulationAlgorithmParms {
	//<summary>防碰撞算法类型设置</summary>
	public SingulationAlgorithm singulationAlgorithmType;
	//<summary>固定Q算法的Q值</summary>
	public int qValue;
	//<summary>最大Q值</summary>
	public int maxQValue;
	//<summary>最小Q值</summary>
	public int minQValue;
	//<summary>起始Q值(动态Q反冲突算法)</summary>
	public int startQValue;
	//<summary>识别失败后的标签的重试次数</summary>
	public int retryCount;
	//<summary>重复盘存，直到所有的标签读取</summary>
	public int repeatUntilNoTags;
	//<summary>标签目标翻转设置</summary>
	public int toggleTarget;
	//<summary>阈值乘数值</summary>
	public int thresholdMultiplier;
}
