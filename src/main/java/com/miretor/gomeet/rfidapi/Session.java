/*
 * Lists the session flags S0 to S3 plus an UNKNOWN value.
 */
package com.miretor.gomeet.rfidapi;

/**
 * 会话标志位的枚举
 */

public enum Session {
	S0,S1,S2,S3,UNKNOWN
}
