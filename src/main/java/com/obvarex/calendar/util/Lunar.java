/*
 * Converts between Gregorian and lunar dates by counting days from 1900-01-31, the lunar start of
 * 1900. Every month length comes from LUNAR_INFO through getMonthDays, and yearDays, getLunar,
 * getSolar and getNextDay build on it. nextMonth gives the month order, with a leap month placed
 * right after the plain month of the same number. The rest turns numbers into Chinese text and
 * sexagenary names.
 */
package com.obvarex.calendar.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历（阴历）与公历互换，支持农历1900年至2100年（公历1900-01-31至2101-01-28），范围外返回null。
 * 月份从1开始，闰月用leap标记，编号与它跟随的平月相同。
 */
public class Lunar {
	/**
	 * 农历月份表（公开数据）：每年一项，低4位为闰月月份（0为无闰月）；从0x8000到0x10的12位依次为
	 * 正月至腊月，1为大月（30天）、0为小月（29天）；0x10000为闰月的大小。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};
	/**
	 * GAN, ZHI and ANIMALS are indexed by a position taken modulo their length, and MONTHS by
	 * month - 1.
	 */
	private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
	private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
	private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	private static final String MONTHS = "正二三四五六七八九十冬腊";
	private static final String NUMBERS = "一二三四五六七八九十";

	/**
	 * A plain holder; getLunar and getNextDay always return a new instance and never change one
	 * passed in.
	 */
	public static class LunarDate {
		public int year;
		public int month;
		public int day;
		public boolean leap;
	}

	private static boolean inRange(int year) {
		return year >= 1900 && year <= 2100;
	}

	// 闰哪个月，0为无闰月
	public static int leapMonth(int year) {
		return inRange(year) ? LUNAR_INFO[year - 1900] & 0xf : 0;
	}

	/**
	 * 农历某月的天数，leap为true时是该月之后闰月的天数（该年没有这个闰月时为平月天数）。
	 * 范围外返回30，决不返回0。
	 */
	public static int getMonthDays(int year, int month, boolean leap) {
		// Returning 30 rather than 0 keeps day-counting loops moving even for bad input.
		if (!inRange(year) || month < 1 || month > 12) {
			return 30;
		}
		int info = LUNAR_INFO[year - 1900];
		// A leap request for a month the year does not leap falls through to the plain month's
		// length.
		if (leap && (info & 0xf) == month) {
			return (info & 0x10000) != 0 ? 30 : 29;
		}
		// Month 1 tests 0x10000 >> 1 = 0x8000 and month 12 tests 0x10, so a set bit gives 30 days
		// and a clear bit 29.
		return (info & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	// 前一个农历月的天数，闰月单独算一个月
	public static int getPrevMonthDays(int year, int month, boolean leap) {
		// A leap month always follows the plain month of the same number, so that plain month
		// comes before it.
		if (leap) {
			return getMonthDays(year, month, false);
		}
		if (month > 1) {
			// If the year leaps month - 1, the month before is that leap month: in a year that
			// leaps 4, the month before plain 5 is leap 4.
			return getMonthDays(year, month - 1, leapMonth(year) == month - 1);
		}
		return getMonthDays(year - 1, 12, leapMonth(year - 1) == 12);
	}

	// 农历一年的总天数（含闰月）
	public static int yearDays(int year) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += getMonthDays(year, m, false);
		}
		// Adds the leap month's length only when the year has one, giving a 13-month total in leap
		// years.
		return sum + (leapMonth(year) > 0 ? getMonthDays(year, leapMonth(year), true) : 0);
	}

	// 按日期字段计天数（UTC无夏令时），不看时刻
	private static long dayNumber(int year, int month0, int day) {
		// UTC has no daylight saving, so each day is exactly 86400000 ms and the difference of two
		// counts is the exact number of days between them.
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month0, day);
		return c.getTimeInMillis() / 86400000L;
	}

	// 平月m之后是闰月m（若有），然后是m+1；腊月之后是下一年正月
	private static void nextMonth(LunarDate d) {
		if (!d.leap && leapMonth(d.year) == d.month) {
			d.leap = true;
		} else {
			d.leap = false;
			if (++d.month > 12) {
				d.month = 1;
				d.year++;
			}
		}
	}

	// 公历转农历，只读年月日，不修改参数；范围外返回null
	public static LunarDate getLunar(Calendar solar) {
		// Offset 0 is lunar 1900 正月初一; any earlier date gives a negative offset and returns null.
		long offset = dayNumber(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH),
				solar.get(Calendar.DAY_OF_MONTH)) - dayNumber(1900, 0, 31);
		if (offset < 0) {
			return null;
		}
		LunarDate d = new LunarDate();
		d.year = 1900;
		// Whole lunar years are taken off until the remainder fits in the current year; going past
		// 2100 ends the loop and returns null below.
		while (inRange(d.year) && offset >= yearDays(d.year)) {
			offset -= yearDays(d.year++);
		}
		if (!inRange(d.year)) {
			return null;
		}
		d.month = 1;
		// d.leap starts false, so the walk starts at plain 正月 and nextMonth moves through leap
		// months in order.
		while (offset >= getMonthDays(d.year, d.month, d.leap)) {
			offset -= getMonthDays(d.year, d.month, d.leap);
			nextMonth(d);
		}
		// The remaining offset is 0-based inside the month, so 0 gives day 1.
		d.day = (int) offset + 1;
		return d;
	}

	/**
	 * 农历转公历，返回当天0点的新Calendar；年或月不在范围内返回null。
	 * 日数超过该月天数时顺延到后面的日子，没有该闰月时按平月算。
	 */
	public static Calendar getSolar(int year, int month, boolean leap, int day) {
		if (!inRange(year) || month < 1 || month > 12) {
			return null;
		}
		// Counts days from 1900-01-31: whole years before, then earlier months with their leap
		// months, then day - 1.
		int offset = day - 1;
		for (int y = 1900; y < year; y++) {
			offset += yearDays(y);
		}
		for (int m = 1; m < month; m++) {
			offset += getMonthDays(year, m, false) + (leapMonth(year) == m ? getMonthDays(year, m, true) : 0);
		}
		// A leap month comes after its plain month, so its days start one plain month later.
		if (leap && leapMonth(year) == month) {
			offset += getMonthDays(year, month, false);
		}
		// Unlike dayNumber this uses the default time zone, and clear() leaves the result at
		// midnight of that day.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(1900, 0, 31);
		// add rolls over month and year ends, which lets a day number larger than the month carry
		// on into the next days.
		c.add(Calendar.DATE, offset);
		return c;
	}

	// 下一天；null或超出范围时返回null
	public static LunarDate getNextDay(LunarDate d) {
		if (d == null) {
			return null;
		}
		LunarDate next = new LunarDate();
		next.year = d.year;
		next.month = d.month;
		next.leap = d.leap;
		// Day 29 of a 29-day month moves to day 1 of the next month in nextMonth order, which may
		// be the leap month.
		next.day = d.day + 1;
		if (next.day > getMonthDays(d.year, d.month, d.leap)) {
			next.day = 1;
			nextMonth(next);
		}
		// Stepping past 2100 gives null, matching what getLunar does for dates out of range.
		return inRange(next.year) ? next : null;
	}

	public static String getYearString(int year) {
		return year + "年";
	}

	// 正月、二月……冬月、腊月，闰月前加"闰"
	public static String getMonthString(boolean leap, int month) {
		return (leap ? "闰" : "") + MONTHS.charAt(month - 1) + "月";
	}

	// 初一……初十、十一……二十、廿一……三十
	public static String getDayString(int day) {
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// The tens character comes from (day - 1) / 10 and the units from (day - 1) % 10: day 10
		// gives 初十, 15 gives 十五 and 25 gives 廿五; 20 and 30 are handled above because this rule
		// would give 十十 and 廿十.
		return "初十廿".charAt((day - 1) / 10) + "" + NUMBERS.charAt((day - 1) % 10);
	}

	// 月视图的农历小字：初一显示月名，其他显示日名
	public static String getMonthViewString(boolean leap, int month, int day) {
		return day == 1 ? getMonthString(leap, month) : getDayString(day);
	}

	public static String getString(LunarDate d) {
		if (d == null) {
			return "";
		}
		return getYearString(d.year) + getMonthString(d.leap, d.month) + getDayString(d.day);
	}

	// 农历年的干支，1900年为庚子
	public static String cyclical(int lunarYear) {
		// 1900 maps to index 36: 36 % 10 = 6 gives 庚 and 36 % 12 = 0 gives 子.
		return cyclicalm(lunarYear - 1900 + 36);
	}

	// 干支序号，0为甲子
	public static String cyclicalm(int num) {
		return getGan(num) + getZhi(num);
	}

	// 生肖年，如"龙年"
	public static String getAnimalsYear(int lunarYear) {
		// 2024 - 4 = 2020, and 2020 % 12 = 4 gives 龙.
		return getAnimal(lunarYear - 4) + "年";
	}

	public static String getAnimal(int num) {
		// Adding the length before the second modulo keeps negative numbers in range: -1 gives
		// index 11.
		return String.valueOf(ANIMALS.charAt((num % 12 + 12) % 12));
	}

	public static String getGan(int num) {
		return String.valueOf(GAN.charAt((num % 10 + 10) % 10));
	}

	public static String getZhi(int num) {
		return String.valueOf(ZHI.charAt((num % 12 + 12) % 12));
	}
}
