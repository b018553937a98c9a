/*
 * Checks Lunar, SolarTerm and Week against fixed dates: lunar to solar conversion both ways around
 * leap and short months, the limits of the 1900 to 2100 table, solar term days and the Chinese
 * texts built for a date. The date helper sets 15:30 on each day so the tests can see that
 * getLunar leaves its argument's time alone and that getSolar returns midnight. Each assertion is
 * independent; no state is shared between tests.
 */
package com.obvarex.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class LunarTest {

	/**
	 * Takes a 1-based month and sets a fixed 15:30 time on a cleared Calendar, so only the date
	 * fields and that time are set.
	 */
	private static Calendar date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 15, 30);
		return c;
	}

	private static String ymd(Calendar c) {
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	private static String text(Lunar.LunarDate d) {
		// Renders a lunar date as year/month/day with 闰 before a leap month, or "null" when the
		// conversion gave nothing.
		return d == null ? "null" : d.year + "/" + (d.leap ? "闰" : "") + d.month + "/" + d.day;
	}

	@Test
	public void convertsKnownDatesBothWays() {
		// 2023年闰二月：初一为2023-03-22，排在二月（30天）之后、三月之前
		assertEquals(2, Lunar.leapMonth(2023));
		assertEquals("2023/闰2/1", text(Lunar.getLunar(date(2023, 3, 22))));
		assertEquals("2023-03-22", ymd(Lunar.getSolar(2023, 2, true, 1)));
		assertEquals("2023/2/30", text(Lunar.getLunar(date(2023, 3, 21))));
		// The month before the third month of 2023 is the leap second month starting 2023-03-22,
		// and it is expected to have 29 days.
		assertEquals(29, Lunar.getPrevMonthDays(2023, 3, false));
		// 公历2024年初仍属农历2023年：2024-02-09为腊月三十（30天的月），次日为2024年正月初一
		assertEquals("2023/12/30", text(Lunar.getLunar(date(2024, 2, 9))));
		assertEquals("2024-02-09", ymd(Lunar.getSolar(2023, 12, false, 30)));
		assertEquals("2024/1/1", text(Lunar.getNextDay(Lunar.getLunar(date(2024, 2, 9)))));
		assertEquals("2024-02-10", ymd(Lunar.getSolar(2024, 1, false, 1)));
		// 2024年正月为小月：廿九为2024-03-09，次日为二月初一
		assertEquals(29, Lunar.getMonthDays(2024, 1, false));
		assertEquals("2024/1/29", text(Lunar.getLunar(date(2024, 3, 9))));
		assertEquals("2024-03-10", ymd(Lunar.getSolar(2024, 2, false, 1)));
		assertEquals("2024/2/1", text(Lunar.getNextDay(Lunar.getLunar(date(2024, 3, 9)))));
		// 没有的闰月按平月算
		assertEquals("2024-03-10", ymd(Lunar.getSolar(2024, 2, true, 1)));
		// 返回当天0点的新对象，不修改参数
		Calendar c = date(2024, 3, 9);
		Lunar.getLunar(c);
		assertEquals(date(2024, 3, 9), c);
		assertEquals(0, Lunar.getSolar(2024, 1, false, 1).get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void knownDatesOfTheTableYears() {
		assertEquals("1900-01-31", ymd(Lunar.getSolar(1900, 1, false, 1)));
		assertEquals("2100-02-09", ymd(Lunar.getSolar(2100, 1, false, 1)));
		// The table's first day is 1900-01-31, so the day before converts to null; year 2101 and
		// month 13 are out of range and also give null.
		assertNull(Lunar.getLunar(date(1900, 1, 30)));
		assertNull(Lunar.getSolar(2101, 1, false, 1));
		assertNull(Lunar.getSolar(2000, 13, false, 1));
		// 1933年闰五月为大月，六月为小月；2097年六月为小月，七月为大月
		assertEquals("1933/闰5/30", text(Lunar.getLunar(date(1933, 7, 22))));
		assertEquals("1933/6/1", text(Lunar.getLunar(date(1933, 7, 23))));
		assertEquals("1933-07-23", ymd(Lunar.getSolar(1933, 6, false, 1)));
		// The sixth month of 1933 runs from 07-23 to 08-20, 29 days, so the seventh starts on
		// 08-21.
		assertEquals("1933-08-21", ymd(Lunar.getSolar(1933, 7, false, 1)));
		assertEquals("2097/7/1", text(Lunar.getLunar(date(2097, 8, 7))));
		assertEquals("2097-08-07", ymd(Lunar.getSolar(2097, 7, false, 1)));
		// The seventh month of 2097 runs from 08-07 to 09-05, 30 days, so the eighth starts on
		// 09-06.
		assertEquals("2097-09-06", ymd(Lunar.getSolar(2097, 8, false, 1)));
	}

	@Test
	public void solarTermsOfKnownYears() {
		assertEquals("1900-02-04", ymd(SolarTerm.getCalendar(1900, 2)));
		assertEquals(5, SolarTerm.sTerm(2012, 4));
		// 表外年份用公式，仍在该节气的月份里
		assertEquals(Calendar.DECEMBER, SolarTerm.getCalendar(2150, 23).get(Calendar.MONTH));
		assertEquals("夏至", SolarTerm.getString(11));
		assertTrue(SolarTerm.isImportant(5) && !SolarTerm.isImportant(6));
	}

	@Test
	public void textsOfAKnownDate() {
		Lunar.LunarDate d = Lunar.getLunar(date(2024, 2, 10));
		assertEquals("甲辰龙年正月初一", Lunar.cyclical(d.year) + Lunar.getAnimalsYear(d.year)
				+ Lunar.getMonthString(d.leap, d.month) + Lunar.getDayString(d.day));
		assertEquals("2024年正月初一", Lunar.getString(d));
		assertEquals("", Lunar.getString(null));
		assertEquals("正月", Lunar.getMonthViewString(false, 1, 1));
		assertEquals("十五", Lunar.getMonthViewString(false, 1, 15));
		assertEquals("闰冬月", Lunar.getMonthString(true, 11));
		assertEquals("初十二十廿一三十", Lunar.getDayString(10) + Lunar.getDayString(20)
				+ Lunar.getDayString(21) + Lunar.getDayString(30));
		assertEquals("庚子", Lunar.cyclical(1900));
		// An index of -1 gives 癸亥, the last pair of the sixty-pair cycle.
		assertEquals("癸亥", Lunar.cyclicalm(-1));
		assertEquals("冲马(戊午)", "冲" + Lunar.getAnimal(6) + "(" + Lunar.getGan(4) + Lunar.getZhi(6) + ")");
		int w = Week.getIdx(date(2024, 2, 10));
		// Saturday 2024-02-10 gives 6 and Sunday 2024-02-11 gives 0, so the index runs from Sunday
		// as 0, and the three-int form takes a 1-based month.
		assertEquals(6, w);
		assertEquals(0, Week.getIdx(2024, 2, 11));
	}
}
