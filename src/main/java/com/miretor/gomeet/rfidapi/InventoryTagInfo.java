/*
 * Holds one inventoried tag's EPC words and signal strength, and turns the EPC into a hex string
 * that is built once and then reused.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 射频天线盘存的标签信息
 */

public class InventoryTagInfo {
	///<summary>标签EPC数据</summary>
    public short[] epc;
    private String flagid="";
    // 将EPC数据转换为十六进制字符串，首次计算后缓存
    public String getFlagID(){
    	int highbully;
		int lowbully;
		if(flagid!=""){
			return flagid;	
		}else if(epc!=null){  
			        for (int i = 0; i < epc.length; i++) {
						// Each 16-bit word gives four hex digits, high byte first: OR-ing
						// 0xFFFFFF00 forces an eight-digit hex string, so substring(6) keeps
						// exactly two digits. For example, 0x0A05 yields "0a" + "05" = "0a05".
						highbully=((epc[i] >> 8) & 0xFF) | 0xFFFFFF00;
						 lowbully=(epc[i] & 0xFF) | 0xFFFFFF00; 
						flagid+=Integer.toHexString(highbully).substring(6)+Integer.toHexString(lowbully).substring(6); }  
			        return flagid;
		}else{
			flagid="";
			return flagid;}
	}  
	//<summary>接收信号强度</summary>
	public float rssi; 
}
