package com.miretor.gomeet.utils;

import java.util.Calendar;

/**
 * Month grids for the attendance calendar (weeks start on Sunday).
 */
public class CalendarDateUtil {

	/**
	 * @param month
	 *            1 to 12
	 * @return the weekday of the month's first day, 0 for Sunday to 6 for Saturday; this is the
	 *         number of empty cells before day 1
	 */
	public static int getWeekDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops today's time and other fields, so only the date set next counts.
		cal.clear();
		// Calendar months run 0 to 11.
		cal.set(year, month - 1, 1);
		// SUNDAY is 1, so the result runs 0 to 6.
		return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * @param month
	 *            1 to 12
	 * @return the number of days in the month
	 */
	public static int getMonthDays(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// For example, 2024 and 2 give 29.
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The cells of the month grid joined by commas: week empty cells, then the days as two
	 * digits. For example week 3 and 30 days give ",,,01,02,…,30", which split(",") turns into
	 * three "" followed by "01" to "30", so "yyyy-MM-" + cell is the cell's date.
	 */
	public static String getDatas(int week, int monthDays) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < week; i++) {
			sb.append(",");
		}
		for (int day = 1; day <= monthDays; day++) {
			// A comma goes only between days; none trails the last. With monthDays 0, split(",")
			// returns an empty array.
			if (day > 1) {
				sb.append(",");
			}
			if (day < 10) {
				sb.append("0");
			}
			sb.append(day);
		}
		return sb.toString();
	}
}
