package com.miretor.gomeet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Checks a mainland resident ID number (15 or 18 characters).
 */
public class IDCard {

	/** Weights of the first 17 digits for the 18-character check code. */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** Check code for each value of (weighted sum mod 11). */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** Province-level area codes (first two digits). */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

	/**
	 * @param IDStr
	 *            the number as typed; an 18-character number may end in X or x
	 * @return "" when the number is valid, otherwise the reason to show the user
	 * @throws ParseException
	 *             if the birth date cannot be read
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		// null fails this check, so callers get a message instead of an exception.
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// The first 17 digits: an 18-character number's own, or a 15-character number's with
		// the century 19 put before its two-digit year.
		String ai;
		if (IDStr.length() == 18) {
			ai = IDStr.substring(0, 17);
		} else {
			// A 15-character number has no check code. 6 + 2 + 9 = 17 digits line it up with the
			// 18-character layout.
			ai = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		}
		if (!isDigits(ai)) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}

		// Birth date
		int year = Integer.parseInt(ai.substring(6, 10));
		int month = Integer.parseInt(ai.substring(10, 12));
		int day = Integer.parseInt(ai.substring(12, 14));
		// The month is checked before the calendar is built, because an out-of-range month would
		// roll into another year.
		if (month < 1 || month > 12) {
			return "身份证月份无效";
		}
		GregorianCalendar birth = new GregorianCalendar(year, month - 1, 1);
		// getActualMaximum allows 29 February only in leap years.
		if (day < 1 || day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient, so parse rejects an impossible date instead of rolling it over.
		format.setLenient(false);
		Date birthDate = format.parse(ai.substring(6, 10) + "-" + ai.substring(10, 12) + "-"
				+ ai.substring(12, 14));
		GregorianCalendar now = new GregorianCalendar();
		if (birthDate.after(now.getTime())) {
			return "身份证生日无效。";
		}
		// Only years are compared, so the birthday's position within the year is ignored.
		if (now.get(Calendar.YEAR) - year > 150) {
			return "身份证生日不在有效范围。";
		}

		// Area code
		if (!isAreaCode(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}

		// Check code of an 18-character number
		if (IDStr.length() == 18) {
			// Example: a weighted sum of 133 gives 133 % 11 = 1, so the check code must be '0'.
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			char expected = CHECK_CODES[sum % 11];
			// A lowercase 'x' is accepted as 'X'.
			if (Character.toUpperCase(IDStr.charAt(17)) != expected) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	private static boolean isAreaCode(String code) {
		for (String areaCode : AREA_CODES) {
			if (areaCode.equals(code)) {
				return true;
			}
		}
		return false;
	}
}
