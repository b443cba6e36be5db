/*
 * Shifts a date string by one day either way, parsing and formatting with the same pattern so the
 * result matches the input's form.
 */
package ks.cos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 后一天，格式同pattern（如"yyyy-MM-dd"，补零）
	 */
	public static String getDayAfter2(String date, String pattern) {
		return addDays(date, pattern, 1);
	}

	/**
	 * 前一天，格式同pattern
	 */
	public static String getDayBefore2(String date, String pattern) {
		return addDays(date, pattern, -1);
	}

	private static String addDays(String date, String pattern, int days) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		// Calendar carries the month and year over: "2023-12-31" plus one day gives "2024-01-01",
		// and "2024-02-28" gives "2024-02-29".
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}
}
