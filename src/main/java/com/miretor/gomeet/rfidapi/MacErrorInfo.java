/*
 * Carries a single MAC-layer error code as a long value.
 */
package com.miretor.gomeet.rfidapi;

/**
 * MAC层错误信息
 */

public class MacErrorInfo {
	public long macError;
}
