/*
 * Abstract base for the date rules an item can carry. Each subclass sets a type code, round-trips
 * itself through a string with build and save, and answers when it falls through getTimeByRange
 * and getNextTime. The public skipBegin and trigger fields hold skip state that subclasses read
 * and clear. buildDateByType maps a stored type code to a freshly constructed subclass.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.List;

/**
 * <dl>
 * <dt>CalDate</dt>
 * <dd>描述：日期类</dd>
 * </dl>
 */
public abstract class CalDate implements Parcelable {
	private static final long serialVersionUID = 7567363002367237209L;

	/**
	 * Type codes kept in the type field and written to parcels; buildDateByType turns them back
	 * into objects.
	 */
	public static final int CAL_DATE_NONE = 0;
	public static final int CAL_DATE_NORMAL = 1;
	public static final int CAL_DATE_SOLARTERM = 2;
	public static final int CAL_DATE_COUNTDOWN = 3;
	public static final int CAL_DATE_MENSES = 4;
	public static final int CAL_DATE_PREGNANCY = 5;
	public static final int CAL_DATE_CHRISTIANITY = 6;
	public static final int CAL_DATE_FUJIU = 7;
	public static final int CAL_DATE_BACTERIN_BABY = 8; // 儿童疫苗
	public static final int CAL_DATE_BACTERIN_DOG = 9; // 狗疫苗

	public int type;

	/**
	 * Repeat interval as a unit plus a count; the subclasses shown set a zero-day value.
	 */
	public TimeUnitNum loop;

	/**
	 * 跳过条件
	 */
	public TimeSet skipBegin;

	/**
	 * 跳过后的触发时间
	 */
	public TimeSet trigger;

	public abstract void build(String s);

	public abstract String save();

	public abstract CalDate deepClone();

	public abstract void setup(Context context);

	public boolean isValid(Context context) {
		return true;
	}

	public abstract String getDesc();

	public abstract List<TimeSet> getTimeByRange(Calendar start, Calendar end, boolean getFirstTimeOnly);

	public abstract TimeSet getNextTime(Calendar cal);

	public abstract boolean canSkip();

	public boolean showTime() {
		return false;
	}

	public boolean isSkip() {
		return false;
	}

	public abstract void execDone(ZygCalData datas, CalItem item, Calendar cal);

	public int getColor() {
		if (type == CAL_DATE_NORMAL) {
			return Theme.colorMain;
		} else {
			return Theme.colorTodo;
		}
	}

	/**
	 * Codes with no case here, such as CAL_DATE_SOLARTERM, CAL_DATE_CHRISTIANITY, CAL_DATE_FUJIU,
	 * or any unknown value, fall to default and yield a CalNoneDate. A countdown starts at the
	 * current time with zero seconds until build fills it.
	 */
	public static CalDate buildDateByType(int type) {
		switch (type) {
		case CAL_DATE_NONE:
			return new CalNoneDate();

		case CAL_DATE_NORMAL:
			return new CalNormalDate(2, 0);

		case CAL_DATE_COUNTDOWN:
			return new CalCountdownDate(Calendar.getInstance(), 0);

		case CAL_DATE_MENSES:
			return new CalMensesDate();

		case CAL_DATE_PREGNANCY:
			return new CalPregnancyDate();

		case CAL_DATE_BACTERIN_BABY:
			return new CalBabyBacterinDate();

		case CAL_DATE_BACTERIN_DOG:
			return new CalDogBacterinDate();

		default:
			return new CalNoneDate();
		}
	}
}
