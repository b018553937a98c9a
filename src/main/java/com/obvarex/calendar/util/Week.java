/*
 * Maps a date or Calendar to a weekday index and turns that index into 周x, single-character or 星期x
 * text, with index 0 as Sunday.
 */
package com.obvarex.calendar.util;

import java.util.Calendar;

/**
 * 星期的序号与文字，序号0为周日，1至6为周一至周六（即Calendar.DAY_OF_WEEK - 1）。
 */
public class Week {
	private static final String NAMES = "日一二三四五六";

	public static int getIdx(Calendar cal) {
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	// 月份从1开始
	public static int getIdx(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// clear() drops the time fields so only the date decides the weekday.
		cal.set(year, month - 1, day);
		return getIdx(cal);
	}

	// 周日……周六
	public static String getWeekString(int idx) {
		return "周" + getWeekShortString(idx);
	}

	// 日、一……六
	public static String getWeekShortString(int idx) {
		// idx must be 0 to 6; any other value makes charAt throw.
		return String.valueOf(NAMES.charAt(idx));
	}

	// 星期日……星期六
	public static String getXingqiString(int idx) {
		return "星期" + getWeekShortString(idx);
	}

	public static boolean isWeekend(int idx) {
		return idx == 0 || idx == 6;
	}
}
