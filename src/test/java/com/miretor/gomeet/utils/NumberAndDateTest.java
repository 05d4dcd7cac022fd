/*
 * Pins down NumberUtils rounding to whole units, DateToStringUtils stepping and printing of
 * yyyy-MM-dd strings, and the CalendarDateUtil month-grid helpers.
 */
package com.miretor.gomeet.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts and dates as the wage, cost and attendance screens show them. */
public class NumberAndDateTest {

	@Test
	public void amountsAreRoundedToWholeYuan() {
		// 37.5 rounds up to 38, and -0.2 prints as "0" with no sign. The String overload trims "
		// 12.4" to 12, returns text that is not a number unchanged and turns null into "".
		assertEquals("38", NumberUtils.formatNoPoint(37.5));
		assertEquals("1500", NumberUtils.formatNoPoint(1500.0));
		assertEquals("0", NumberUtils.formatNoPoint(-0.2));
		assertEquals("12", NumberUtils.formatNoPoint(" 12.4"));
		assertEquals("abc", NumberUtils.formatNoPoint("abc"));
		assertEquals("", NumberUtils.formatNoPoint((String) null));
	}

	@Test
	public void datesStepAndPrint() {
		DateToStringUtils dates = new DateToStringUtils();
		assertEquals("2019年3月7日", DateToStringUtils.getYMDChStr("2019-03-07"));
		assertEquals("2020-01-01", dates.getTomorrowToString("2019-12-31"));
		// Stepping back a month from 31 March clamps to the last day of February, 28 in 2019.
		assertEquals("2019-02-28", dates.getReformMonthToString("2019-03-31"));
		assertEquals("2019-02-27", dates.getYesterdayToString("2019-02-28"));
		// The result is 1 when the first date is earlier, the opposite sign to compareTo.
		assertEquals(1, DateToStringUtils.compareDateStr("2019-03-07", "2019-03-08"));
		assertEquals(-1, DateToStringUtils.compareDateStr("2019-03-08", "2019-03-07"));
		// A date that cannot be read leaves the last one handled.
		assertEquals("2019-02-27", dates.getString(dates.getDate("yesterday")));
	}

	@Test
	public void monthGridStartsOnItsWeekday() {
		assertEquals(1, CalendarDateUtil.getWeekDay(2017, 5));
		// 2 stands for February here, and leap years are counted: 29 days in 2020, 28 in 2019.
		assertEquals(29, CalendarDateUtil.getMonthDays(2020, 2));
		assertEquals(28, CalendarDateUtil.getMonthDays(2019, 2));
		// Days 1 to 3 come out two-digit, each preceded by a comma, so the string starts with one.
		assertEquals(",01,02,03", CalendarDateUtil.getDatas(1, 3));
	}
}
