package com.miretor.gomeet.utils;

import java.text.ParseException;

/**
 * Yes/no check of a mainland resident ID number, by the same rules as IDCard.
 */
public class IdcardValidator {

	/**
	 * @return true for a valid 15- or 18-character ID number: digits, a real birth date that is
	 *         not in the future, a known province code and, for 18 characters, the right check
	 *         code
	 */
	public static boolean isValidatedAllIdcard(String idcard) {
		try {
			// "" means valid. A null input returns a message, so it gives false.
			return "".equals(IDCard.IDCardValidate(idcard));
		} catch (ParseException e) {
			// A birth date that will not parse counts as invalid.
			return false;
		}
	}
}
