/*
 * Converts between yyyy-MM-dd strings and Dates and shifts a date by one day or one month using a
 * Calendar held by the instance. Each instance method sets the shared calendar, adds the offset,
 * stores the result in dateNow and formats it with the shared sdf, so calls on one instance
 * overwrite each other's fields. The static methods render a date string in Chinese units and
 * compare two date strings without any instance state.
 */
package com.miretor.gomeet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import com.miretor.gomeet.global.CodeContants;

public class DateToStringUtils {
	/**
	 * Holds the last parsed or shifted date; if parsing fails, getDate returns this previous
	 * value, which starts as the construction time.
	 */
	private Date dateNow;
	private Calendar calendar;
	private Date dateNext;
	private SimpleDateFormat sdf;
	private String nowDate;

	public DateToStringUtils() {
		dateNow = new Date();
		calendar = new GregorianCalendar();
		// The default time zone and locale are used for both parsing and formatting.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}

	public Date getDate(String date) {
		try {
			dateNow = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateNow;
	}

	public String getString(Date date) {
		nowDate = sdf.format(date);
		return nowDate;
	}

	/**
	 * yyyy-MM-dd形式的时间字符串转为汉字化时间
	 *
	 * @param dateTimetr
	 * @return
	 */
	public static String getYMDChStr(String dateTimetr) {
		// Relies on fixed character positions in yyyy-MM-dd: the first four characters become the
		// year with 年, and a leading zero is dropped from the month and day, so 05 becomes 5月 and
		// 07 becomes 7日, while 12 stays 12.
		String subS1 = dateTimetr.substring(0, 4) + "年";
		// 截取月份
		String month = dateTimetr.substring("0".equals(dateTimetr.substring(5, 6)) ? 6 : 5, 7) + "月";
		// 截取日期
		String day = dateTimetr.substring("0".equals(dateTimetr.substring(8, 9)) ? 9 : 8, 10) + "日";
		return subS1 + month + day;
	}

	
	/**
	 * Calendar handles the rollover, so the last day of a month moves to the 1st of the next
	 * month.
	 */
	public String getTomorrowToString(String date) {
		calendar.setTime(getDate(date));
		calendar.add(Calendar.DATE, 1); // 把日期往后增加一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往后推一天的结果
		return getString(dateNow);
	}

	
	public String getTomorrowToString(Date getTomorrowToString) {
		calendar.setTime(getTomorrowToString);
		calendar.add(Calendar.DATE, 1); // 把日期往后增加一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往后推一天的结果
		return getString(dateNow);
	}

	public Date getTomorrowToDate(String date) {
		calendar.setTime(getDate(date));
		calendar.add(Calendar.DATE, 1); // 把日期往后增加一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往后推一天的结果
		return dateNow;
	}

	
	public Date getTomorrowToDate(Date getTomorrowToDate) {
		calendar.setTime(getTomorrowToDate);
		calendar.add(Calendar.DATE, 1); // 把日期往后增加一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往后推一天的结果
		return dateNow;
	}

	public String getYesterdayToString(String date) {
		calendar.setTime(getDate(date));
		calendar.add(Calendar.DATE, -1); // 把日期往前移动一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往前移动一天的结果
		return getString(dateNow);
	}

	/**
	 * 向前推一个月
	 * @param date
	 * @return
	 */
	public String getReformMonthToString(String date) {
		calendar.setTime(getDate(date));
		// Calendar clamps the day to fit: the 31st of a month, shifted one month back into a
		// 30-day month, becomes the 30th.
		calendar.add(Calendar.MONTH, -1); // 向前推一个月
		dateNow = calendar.getTime(); // 这个时间就是日期往前推一个月的结果
		return getString(dateNow);
	}

	/**
	 * 向下推一个月
	 * @param date
	 * @return
	 */
	public String getNextMonthToString(String date) {
		calendar.setTime(getDate(date));
		calendar.add(Calendar.MONTH, 1); // 向后推一个月
		dateNow = calendar.getTime(); // 这个时间就是日期往后推一个月的结果
		return getString(dateNow);
	}

	public String getYesterdayToString(Date date) {
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -1); // 把日期往前移动一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往前移动一天的结果
		return getString(dateNow);
	}

	public Date getYesterdayToDate(String date) {
		calendar.setTime(getDate(date));
		calendar.add(Calendar.DATE, -1); // 把日期往前移动一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往前移动一天的结果
		return dateNow;
	}

	public Date getYesterdayToDate(Date date) {
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -1); // 把日期往前移动一天.整数往后推,负数往前移动
		dateNow = calendar.getTime(); // 这个时间就是日期往前移动一天的结果
		return dateNow;
	}

	public static int compareDateStr(String startDate, String endDate) {
		// Removing the dashes turns each date into an eight-digit year-month-day number, so
		// numeric order matches calendar order; text that is not a number throws
		// NumberFormatException.
		int start = Integer.parseInt(startDate.replace("-", ""));
		int end = Integer.parseInt(endDate.replace("-", ""));
		if (start < end) {
			// A start date before the end date gives NOMAL, a later start date gives REVESE, and
			// the same date gives EQUAL.
			return CodeContants.DATE_COMPARE_NOMAL;
		} else if (start > end) {
			return CodeContants.DATE_COMPARE_REVESE;
		} else {
			return CodeContants.DATE_COMPARE_EQUAL;
		}
	}
}
