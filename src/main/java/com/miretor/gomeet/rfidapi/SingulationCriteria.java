/*
 * Describes a tag filter: its enabled state, match mode, start offset, mask bit count and mask
 * bytes. It defaults to Disabled and Inverse, with zero offset and count and a zeroed 62-byte
 * mask.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 对读写标签进行细分
 */

public class SingulationCriteria {
	///<summary>是失能还是使能</summary>
	public SingulationCriteriaStatus status;
	//<summary>匹配或不匹配</summary>
	public matchType match;  
	//<summary>匹配标签EPC内容的起始位置</summary>
	public int offset;
	//<summary>掩码的比特数</summary>
	public int count;  
	//<summary>过滤掩码数据</summary>
	public byte[] mask; 
	public SingulationCriteria(){
		status = SingulationCriteriaStatus.Disabled;
		match = matchType.Inverse;
	    offset=0;
	    count=0;
	    mask= new byte[62];
	    }
}
