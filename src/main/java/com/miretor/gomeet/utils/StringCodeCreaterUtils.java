package com.miretor.gomeet.utils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

/**
 * Random codes: request ids that stop a form from being sent twice, and device codes.
 */
public class StringCodeCreaterUtils {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new SecureRandom();

	/** A new random UUID in its usual 36-character form. */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** length random letters and digits. */
	public static String getRandomString(int length) {
		// Each character is one of the 62 in CHARS; length 0 gives "", a negative length throws
		// here.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
