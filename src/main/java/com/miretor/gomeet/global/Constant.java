package com.miretor.gomeet.global;

/**
 * Barcode seat types are compared as strings. Unknown is "0000", not a single digit.
 */
public class Constant {

	/** 定位扫描信息 座位类型-未知*/
	public static final String BARCODE_TYPE_UNKNOWN = "0000";
	/** 定位扫描信息 座位类型-1座*/
	public static final String BARCODE_TYPE_1 = "0";
	/** 定位扫描信息 座位类型-2座*/
	public static final String BARCODE_TYPE_2 = "1";

}
