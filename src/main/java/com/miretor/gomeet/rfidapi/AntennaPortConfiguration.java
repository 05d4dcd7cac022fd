/*
 * Plain holder for antenna power level, dwell time and inventory cycle count, with no logic.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 该类是用于进行射频天线操作的API的天线的配置信息
 */

public class AntennaPortConfiguration {
	//天线功率
	public int powerLevel;
	public int dwellTime; //跳频时间
	public int numberInventoryCycles;
	
}
