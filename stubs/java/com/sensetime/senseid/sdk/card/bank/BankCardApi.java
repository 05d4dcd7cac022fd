/*
 * Stand-in for the SenseTime bank-card OCR SDK's BankCardApi: only its version is asked for.
 */
package com.sensetime.senseid.sdk.card.bank;

public final class BankCardApi {

	private static final String VERSION = "stand-in";

	public static String getVersion() {
		return VERSION;
	}

	private BankCardApi() {
	}
}
