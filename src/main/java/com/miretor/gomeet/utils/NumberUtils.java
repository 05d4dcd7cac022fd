package com.miretor.gomeet.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats amounts and percentages for display.
 */
public class NumberUtils {

	/**
	 * Rounds to a whole number (halves away from zero) and writes it without decimal point or
	 * grouping, e.g. 1500.0 gives "1500" and 37.5 gives "38", so Integer.parseInt and
	 * Double.parseDouble can read the result back.
	 */
	public static String formatNoPoint(double number) {
		// US symbols keep ASCII digits and "-" in any locale, and pattern "0" adds no grouping.
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		// Halves go away from zero, so -2.5 gives "-3".
		format.setRoundingMode(RoundingMode.HALF_UP);
		String s = format.format(number);
		// A small negative value rounds to "-0".
		return "-0".equals(s) ? "0" : s;
	}

	/**
	 * Same as formatNoPoint(double) for a number given as text; text that is not a number is
	 * returned as it is (null as "").
	 */
	public static String formatNoPoint(String number) {
		if (number == null) {
			return "";
		}
		try {
			// trim lets " 12.5 " give "13".
			return formatNoPoint(Double.parseDouble(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}
}
