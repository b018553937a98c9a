/*
 * Pairs a unit code with a count to describe repeat intervals and periods in calendar data. init
 * must run before any string method, because it loads the localized unit names into static arrays
 * that getUnitString, getLoopString and getPeriodString read. addCalendar advances a Calendar by
 * one interval. getSeconds converts an interval into seconds measured from a TrueDay start, so
 * month and year lengths follow the actual calendar. The unit codes also serve as array indexes
 * and list positions.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;

import com.obvarex.calendar.R;
import com.obvarex.calendar.util.Solar;

import java.util.Calendar;

public class TimeUnitNum
{
	/**
	 * The values from 0 to 5 index unitStrings directly, so changing their order or values moves
	 * every label.
	 */
	public static final int TIMEUNIT_YEAR = 0;
	public static final int TIMEUNIT_MONTH = 1;
	public static final int TIMEUNIT_WEEK = 2;
	public static final int TIMEUNIT_DAY = 3;
	public static final int TIMEUNIT_HOUR = 4;
	public static final int TIMEUNIT_MINUTE = 5;
	/**
	 * Each array is filled only on the first call; later calls with another Context keep the first
	 * strings.
	 */
	public static void init(Context context)
	{
		if (unitStrings == null)
		{
			unitStrings = new String[6];
			unitStrings[TIMEUNIT_YEAR] = context.getString(R.string.loop_year);
			unitStrings[TIMEUNIT_MONTH] = context.getString(R.string.loop_month);
			unitStrings[TIMEUNIT_WEEK] = context.getString(R.string.loop_week);
			unitStrings[TIMEUNIT_DAY] = context.getString(R.string.loop_day);
			unitStrings[TIMEUNIT_HOUR] = context.getString(R.string.loop_hour);
			unitStrings[TIMEUNIT_MINUTE] = context.getString(R.string.loop_minute);
		}
		
		if (loopStrings == null)
		{
			// Copies only year through hour, so minute never appears among the loop choices.
			loopStrings = new String[5];
			loopStrings[0] = unitStrings[0];
			loopStrings[1] = unitStrings[1];
			loopStrings[2] = unitStrings[2];
			loopStrings[3] = unitStrings[3];
			loopStrings[4] = unitStrings[4];
		}
	}
	public static String[] getUnitStrings()
	{
		return unitStrings;
	}
	public static String[] getLoopStrings()
	{
		return loopStrings;
	}
	public static String getUnitString(int unit)
	{
		return unitStrings[unit];
	}

	/**
	 * Changes cal in place; a null argument, a count below 1 or an unknown unit leaves it
	 * untouched, and a week adds num*7 days.
	 */
	public static void addCalendar(Calendar cal, TimeUnitNum tun)
	{
		if (cal == null || tun == null || tun.num < 1)
			return;
		switch (tun.unit)
		{
		case TIMEUNIT_YEAR:
			cal.add(Calendar.YEAR, tun.num);
			break;
		case TIMEUNIT_MONTH:
			cal.add(Calendar.MONTH, tun.num);
			break;
		case TIMEUNIT_WEEK:
			cal.add(Calendar.DATE, tun.num * 7);
			break;
		case TIMEUNIT_DAY:
			cal.add(Calendar.DATE, tun.num);
			break;
		case TIMEUNIT_HOUR:
			cal.add(Calendar.HOUR_OF_DAY, tun.num);
			break;
		case TIMEUNIT_MINUTE:
			cal.add(Calendar.MINUTE, tun.num);
			break;
		default:
			break;
		}
	}
	public int unit;
	public int num;
	private static String[] loopStrings;
	private static String[] unitStrings;
	public TimeUnitNum(int unit, int num)
	{
		this.unit = unit;
		this.num = num;
	}
	/**
	 * A count of zero or less yields the no-loop text. A count of 1 gives the prefix plus the unit
	 * name, 2 uses a word for two, and larger counts are written as digits.
	 */
	public String getLoopString()
	{
		if (num <= 0)
			return "无循环";
		String res = "每";
		if (num == 2)
			res += "两";
		else if (num > 2)
			res += num;
		res += getUnitString(unit);
		return res;
	}
	/**
	 * A negative count gives an empty string and 0 uses a word for the current unit. The result is
	 * wrapped in parentheses.
	 */
	public String getPeriodString()
	{
		if (num < 0)
			return "";
		String res = "(";
		if (num == 0)
			res += "当";
		else if (num == 2)
			res += "两";
		else
			res += num;
		res += getUnitString(unit);
		res += ")";
		return res;
	}
	/**
	 * Returns the last second inside the interval, for example 2 hours giving 2*3600-1 = 7199.
	 * Month and year take the day difference between t and t advanced by num units, times 86400,
	 * minus 1. A count of zero or less, or a null calendar, returns 0.
	 */
	public int getSeconds(TrueDay t)
	{
		if (num <= 0)
			return 0;
		switch (unit)
		{
		case TIMEUNIT_MINUTE:
			return num * 60 - 1;
		case TIMEUNIT_HOUR:
			return num * 60 * 60 - 1;
		case TIMEUNIT_DAY:
			return num * 24 * 60 * 60 - 1;
		case TIMEUNIT_WEEK:
			return num * 7 * 24 * 60 * 60 - 1;
		case TIMEUNIT_MONTH:
		{
			Calendar cal = t.toCalendar();
			if (cal == null)
				return 0;
			// Advances nt, obtained from t.deepClone(), rather than t itself.
			TrueDay nt = t.deepClone();
			nt.addMonths(num);
			Calendar ncal = nt.toCalendar();
			if (ncal == null)
				return 0;
			int days = Solar.offDate(cal, ncal);
			return days * 24 * 60 * 60 - 1;
		}
		case TIMEUNIT_YEAR:
		{
			Calendar cal = t.toCalendar();
			if (cal == null)
				return 0;
			TrueDay nt = t.deepClone();
			nt.addYears(num);
			Calendar ncal = nt.toCalendar();
			if (ncal == null)
				return 0;
			int days = Solar.offDate(cal, ncal);
			return days * 24 * 60 * 60 - 1;
		}
		default:
			return 0;
		}
	}
	/**
	 * The enum is ordered from minute to year while the int codes run from year to minute, so the
	 * enum's ordinal cannot stand in for the code.
	 */
	public static int transferTimeUnit(TimeUnits sourceUnit)
	{
		switch (sourceUnit)
		{
		case minute:
			return TIMEUNIT_MINUTE;
		case hour:
			return TIMEUNIT_HOUR;
		case day:
			return TIMEUNIT_DAY;
		case week:
			return TIMEUNIT_WEEK;
		case month:
			return TIMEUNIT_MONTH;
		case year:
			return TIMEUNIT_YEAR;
		default:
			return TIMEUNIT_WEEK;
		}
	}
	/**
	 * A position in getUnitStrings equals the unit code, so both conversions return their
	 * argument.
	 */
	public static int getIndex(int unit)
	{
		return unit;
	}
	public static int getUnit(int index)
	{
		return index;
	}
	public enum TimeUnits
	{
		minute, hour, day, week, month, year;
	}
}
