/*
 * Gregorian date helpers built on java.util.Calendar: day counts per year and month, whole-day
 * differences and their text labels, comparisons that tolerate null, and conversions between
 * Calendar and two string forms. Month parameters and results are 1-based, so each method adds or
 * subtracts 1 around Calendar's 0-based MONTH. getString and getCalendar(String) use yyyy-MM-dd,
 * the form Config stores, while Cal2String and String2Cal use six colon-separated fields. Methods
 * that build a Calendar start from Calendar.getInstance, so they work in the default time zone.
 */
package com.obvarex.calendar.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Solar {
	public static int getYearDays(int curyear) {
		// && binds tighter than ||: divisible by 4 but not 100, or by 400. 2024 and 2000 give 366,
		// 1900 gives 365.
		return ((curyear % 4 == 0) && (curyear % 100 != 0) || (curyear % 400 == 0)) ? 366 : 365;
	}
	
	public static int getMonthDays(int curyear, int curmonth) {
		switch (curmonth) {
			case 2:
				return ((curyear % 4 == 0) && (curyear % 100 != 0) || (curyear % 400 == 0)) ? 29 : 28; // February
			case 1: case 3: case 5: case 7: case 8: case 10: case 12: // January March May July August October December
				return 31;
			case 4: case 6: case 9: case 11: // April June September November
				return 30;
		}
		// Any month outside 1..12 yields 0 days.
		return 0;
	}

	public static int getPrevMonthDays(int curyear, int curmonth) {
		if (curmonth > 1) {
			return getMonthDays(curyear, curmonth - 1);
		}
		else {
			// January wraps to December of the previous year: (2024, 1) returns 31.
			return getMonthDays(curyear - 1, 12);
		}
	}

	public static int getNextMonthDays(int curyear, int curmonth) {
		if (curmonth < 12) {
			return getMonthDays(curyear, curmonth + 1);
		}
		else {
			// December wraps to January of the next year.
			return getMonthDays(curyear + 1, 1);
		}
	}
	
	public static int offDate(Calendar date1, Calendar date2) {
		// Works on clones so the callers' Calendars keep their time fields.
		Calendar midnight1 = (Calendar) date1.clone();
		midnight1.set(Calendar.HOUR_OF_DAY, 0);
		midnight1.set(Calendar.MINUTE, 0);
		midnight1.set(Calendar.SECOND, 0);
		midnight1.set(Calendar.MILLISECOND, 0);
		
		Calendar midnight2 = (Calendar) date2.clone();
		midnight2.set(Calendar.HOUR_OF_DAY, 0);
		midnight2.set(Calendar.MINUTE, 0);
		midnight2.set(Calendar.SECOND, 0);
		midnight2.set(Calendar.MILLISECOND, 0);

		// Rounded, as a span over a daylight saving change is an hour short or over whole days.
		long diff = Math.round((midnight2.getTimeInMillis() - midnight1.getTimeInMillis()) / (1000*3600*24.0));
		// Positive when date2 is later: 1 March 23:00 to 3 March 01:00 gives 2, since both are
		// first cut to midnight.
		return (int) diff;
	}
	
	public static String offDateString(int offdays) {
		if (offdays == 0) {
			return "今天";
		}
		if (offdays == 1) {
			return "明天";
		}
		if (offdays == 2) {
			return "后天";
		}
		if (offdays == -1) {
			return "昨天";
		}
		if (offdays == -2) {
			return "前天";
		}
		// Beyond ±2 the count is shown with a suffix: -5 gives "5" followed by the "ago" suffix.
		if (offdays < 0) {
			return (-offdays) + "天前";
		}
		return offdays + "天后";
	}
	
	public static boolean isCurMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		int curyear = cal.get(Calendar.YEAR);
		int curmonth = cal.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, hence the +1 before comparing with the 1-based month.
		return ((curyear == year) && (curmonth + 1 == month));
	}
	
	public static int getCurYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}

	public static int getCurMonth() {
		Calendar cal = Calendar.getInstance();
		int curmonth = cal.get(Calendar.MONTH);
		return curmonth + 1;
	}
	
	public static int getCurDay() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	
	public static int getCurHour() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static void setMidNight(Calendar date) {
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}

	public static void setLastTime(Calendar date) {
		date.set(Calendar.HOUR_OF_DAY, 23);
		date.set(Calendar.MINUTE, 59);
		date.set(Calendar.SECOND, 59);
		// Milliseconds are zeroed, so instants later within the final second compare as after this
		// time.
		date.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * A null argument counts as absent and the other is returned; on a tie date2 is returned.
	 */
	public static Calendar minCalendar(Calendar date1, Calendar date2) {
		if ((date1 == null) && (date2 == null)) {
			return null;
		}
		else if (date1 == null) {
			return date2;
		}
		else if (date2 == null) {
			return date1;
		}
		else {
			if (date1.before(date2)) {
				return date1;
			}
			else {
				return date2;
			}
		}
	}

	public static Calendar maxCalendar(Calendar date1, Calendar date2) {
		if ((date1 == null) && (date2 == null)) {
			return null;
		}
		else if (date1 == null) {
			return date2;
		}
		else if (date2 == null) {
			return date1;
		}
		else {
			if (date1.after(date2)) {
				return date1;
			}
			else {
				return date2;
			}
		}
	}
	
	/**
	 * A null bound means no lower limit, so nothing is before it; a null date counts as before any
	 * real bound.
	 */
	public static boolean before(Calendar date, Calendar low) {
		if (low == null) {
			return false;
		}
		else if (date == null) {
			return true;
		}
		else {
			return date.before(low);
		}
	}

	public static boolean after(Calendar date, Calendar high) {
		if (high == null) {
			return false;
		}
		else if (date == null) {
			return true;
		}
		else {
			return date.after(high);
		}
	}

	/**
	 * Both bounds are inclusive and a null bound is open; a null date is included only when both
	 * bounds are null.
	 */
	public static boolean isInclude(Calendar date, Calendar low, Calendar high) {
		return (!before(date, low) && !after(date, high)); 
	}
	
	/**
	 * Checks whether date lies in [now - seconds, now]: with 60, a time 30 seconds ago passes and
	 * any future time fails.
	 */
	public static boolean isInCurSeconds(Calendar date, int seconds) {
		Calendar now1 = Calendar.getInstance();
		Calendar now2 = (Calendar) now1.clone();
		now1.add(Calendar.SECOND, -seconds);
		if (Solar.isInclude(date, now1, now2)) {
			return true;
		}
		return false;
	}
	
	public static String getTimeStr(int hour, int minute) {
		String timestr = "";
		timestr += String.format("%02d", hour);
		timestr += ":";
		timestr += String.format("%02d", minute);
		return timestr;
	}
	
	public static String getTimeStr(Calendar date) {
		return Solar.getTimeStr(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
	}

	public static String getDateStr(Calendar date) {
		String datestr = "";
		datestr += date.get(Calendar.YEAR) + "年";
		datestr += (date.get(Calendar.MONTH) + 1) + "月";
		datestr += date.get(Calendar.DAY_OF_MONTH) + "日 ";
		return datestr;
	}
	
	public static Calendar getCalendar(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// Only the date fields change; the hour, minute, second and millisecond of the current
		// time stay.
		date.set(year, month-1, day);
		return date;
	}
	
	public static Calendar getCalendar(int year, int month, int day, int hour, int minute, int second) {
		Calendar date = Calendar.getInstance();
		date.set(year, month-1, day, hour, minute, second);
		// Clearing milliseconds makes two calls with equal arguments give equal instants.
		date.set(Calendar.MILLISECOND, 0);
		return date;
	}
	
	public static Calendar getCalendar(String datestr) {
		Calendar date = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt = dateFormat.parse(datestr);
			// A string that does not parse leaves date at the current instant, so a malformed
			// string yields today's midnight.
			date.setTime(dt);
		} catch (ParseException e) {
		}
		setMidNight(date);
		return date;
	}
	
	public static String getString(Calendar date) {
		String datestr = "";
		// Zero-padded, for example 2024-03-05, matching the pattern getCalendar(String) parses.
		datestr += String.format("%04d-", date.get(Calendar.YEAR));
		datestr += String.format("%02d-", (date.get(Calendar.MONTH) + 1));
		datestr += String.format("%02d", date.get(Calendar.DAY_OF_MONTH));
		return datestr;
	}
	
	public static String Cal2String(Calendar date) {
		if (date == null) {
			return "";
		}
		String datestr = "";
		// Fields are not padded, for example 2024:3:5:9:7:0; the month is 1-based, which
		// String2Cal passes on to getCalendar.
		datestr += date.get(Calendar.YEAR);
		datestr += ":";
		datestr += (date.get(Calendar.MONTH) + 1);
		datestr += ":";
		datestr += date.get(Calendar.DAY_OF_MONTH);
		datestr += ":";
		datestr += date.get(Calendar.HOUR_OF_DAY);
		datestr += ":";
		datestr += date.get(Calendar.MINUTE);
		datestr += ":";
		datestr += date.get(Calendar.SECOND);
		return datestr;
	}

	public static Calendar String2Cal(String datestr) {
		// Null or empty gives null; fewer than six fields or a non-numeric field throws instead.
		if (TextUtils.isEmpty(datestr)) return null;
		String[] strlist = datestr.split(":");
		return Solar.getCalendar(
				Integer.valueOf(strlist[0]),
				Integer.valueOf(strlist[1]),
				Integer.valueOf(strlist[2]),
				Integer.valueOf(strlist[3]),
				Integer.valueOf(strlist[4]),
				Integer.valueOf(strlist[5])
				);
	}

	public static Calendar getTodayMidNight() {
		Calendar today = Calendar.getInstance();
		Solar.setMidNight(today);
		return today;
	}
}
