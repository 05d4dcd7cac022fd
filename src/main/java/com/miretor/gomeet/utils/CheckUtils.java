package com.miretor.gomeet.utils;

import java.util.regex.Pattern;

/**
 * Format checks for the phone and e-mail fields.
 */
public class CheckUtils {

	/** Mainland mobile numbers: 11 digits, starting 13x to 19x. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean checkMobileNumber(String mobileNumber) {
		// null gives false rather than an exception.
		return mobileNumber != null && MOBILE.matcher(mobileNumber).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
