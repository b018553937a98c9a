/*
 * Holds one date and time in either the solar or the lunar calendar, optionally written as the nth
 * or nth-from-last weekday of a month, together with a repeat period. toCalendar resolves the
 * fields to a concrete Calendar, and toTrueTime widens that point to a TimeSet spanning the whole
 * year, month, week, day, hour or minute when the period count is zero, or else uses the period's
 * own length. The add methods do field arithmetic that carries upward: minutes into hours, hours
 * into days, days into months, with lunar months stepped through the leap month. getString builds
 * a Chinese display text and lets the repeat unit of a given loop decide which leading parts are
 * left out.
 */
package com.obvarex.calendar.data.date;

import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;

import java.util.Calendar;

// 一个日期
public class TrueDay {
    /**公历=1，农历=2*/
    public int calendar = CALENDAR_SOLAR;

    public int year; //公历公元年或农历天干年

    public int month; //公历/农历月

    public boolean leap;//是否闰月，闰月的编号取值为：平月的编号+1

    /**
     * A positive order counts occurrences of weekday from the start of the month and a negative
     * one counts from the end; toCalendar switches to the weekday form whenever order is nonzero.
     */
    public int order;//下面两个值，有一个是非0的，同时都是0表示月日精度

    /**
     * toTrueTimeByWeek compares this with DAY_OF_WEEK minus one, so 0 is Sunday through 6
     * Saturday.
     */
    public int weekday;//7月第三个星期日周号为：（3,0,7月）

    public int day;//几号  取值为0时，表示当月最后一天

    public int hour;//几点
    public int minute;//几分
    public int second;//几秒

    /**
     * toTrueTime reads a num of 0 as "span the whole unit containing this point"; any other num
     * takes its length from period.getSeconds.
     */
    public TimeUnitNum period = new TimeUnitNum(0, -1);   //周期  默认为{0，-1}

    /**
     * Copies the Calendar fields into a plain date with order 0, so weekday is informational here
     * and doesn't take part in resolving the date; calendar stays at the solar default.
     */
    public TrueDay(Calendar trueTime) {
        // hour包含的是24小时
        if (trueTime == null){
            // A null argument means the current clock time.
            trueTime = Calendar.getInstance();
        }
        year = trueTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while month is kept as 1 to 12.
        month = trueTime.get(Calendar.MONTH) + 1;
        day = trueTime.get(Calendar.DAY_OF_MONTH);
        hour = trueTime.get(Calendar.HOUR_OF_DAY);
        minute = trueTime.get(Calendar.MINUTE);
        second = trueTime.get(Calendar.SECOND);
        leap = false;
        order = 0;
        weekday = Week.getIdx(trueTime);
        period = new TimeUnitNum(0, -1);
    }

    /**
     * Values are stored without range checks; order 0 and weekday 0 make this a plain day-of-month
     * date.
     */
    public TrueDay(int calendar, int year, int month, int day, int hour, int minute, int second) {
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        leap = false;
        order = 0;
        weekday = 0;
        period = new TimeUnitNum(0, -1);
    }

    public void setTime(int hour, int minute, int second){
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Starts from the current-time constructor and then overwrites every field, and it copies
     * period's num and unit into the fresh TimeUnitNum that constructor made, so the clone and the
     * original never share one period object.
     */
    public TrueDay deepClone() {
        TrueDay trueDay = new TrueDay(null);
        trueDay.order = order;
        trueDay.weekday = weekday;
        trueDay.calendar = calendar;
        trueDay.year = year;
        trueDay.month = month;
        trueDay.leap = leap;
        trueDay.day = day;
        trueDay.hour = hour;
        trueDay.minute = minute;
        trueDay.second = second;
        trueDay.period.num = period.num;
        trueDay.period.unit = period.unit;
        return trueDay;
    }

    /**
     * periodSecond is the span length minus one, so start plus periodSecond is the last second
     * inside the span; null comes back when a lunar date can't be mapped to a solar one.
     */
    public TimeSet toTrueTime() {
        TimeSet result = null;
        if (period.num == 0 && period.unit == TimeUnitNum.TIMEUNIT_YEAR) {
            Calendar yearstart = null;
            int daycnt = 0;
            if (calendar == CALENDAR_LUNAR){
                yearstart = Lunar.getSolar(year, 1, false, 1);
                if (yearstart == null) {
                    return null;
                }
                daycnt = Lunar.yearDays(year);
            }else {
                yearstart = Calendar.getInstance();
                yearstart.set(year, Calendar.JANUARY, 1, 0, 0, 0);
                daycnt = Solar.getYearDays(year);
            }
            result = new TimeSet(yearstart);
            // For a 366-day year this is 366*86400-1 = 31,622,399, well within int range.
            result.periodSecond = daycnt * 24 * 3600 - 1;
        }else if (period.num == 0 && period.unit == TimeUnitNum.TIMEUNIT_MONTH) {
            Calendar monthstart = null;
            int daycnt = 0;
            if (calendar == CALENDAR_LUNAR){
                // The leap flag selects the leap copy of a lunar month, which has its own start
                // date and length.
                monthstart = Lunar.getSolar(year, month, leap, 1);
                if (monthstart == null) {
                    return null;
                }
                daycnt = Lunar.getMonthDays(year, month, leap);
            }else {
                monthstart = Calendar.getInstance();
                monthstart.set(year, month - 1, 1, 0, 0, 0);
                daycnt = Solar.getMonthDays(year, month);
            }
            result = new TimeSet(monthstart);
            result.periodSecond = daycnt * 24 * 3600 - 1;
        }else{
            // The week, day, hour and minute spans, and any nonzero period, need the exact point
            // first, including the weekday form.
            Calendar trueTime = toCalendar();
            if (trueTime == null) {
                return null;
            }
            if (period.num == 0 && period.unit == TimeUnitNum.TIMEUNIT_WEEK) {
                int dayOfWeek = trueTime.get(Calendar.DAY_OF_WEEK);
                // SUNDAY is 1, so subtracting DAY_OF_WEEK-1 moves back to the week's Sunday; a
                // Wednesday (4) moves back 3 days. Weeks start on Sunday here.
                trueTime.add(Calendar.DATE, -(dayOfWeek-1));
                trueTime.set(Calendar.HOUR_OF_DAY, 0);
                trueTime.set(Calendar.MINUTE, 0);
                trueTime.set(Calendar.SECOND, 0);
                result = new TimeSet(trueTime);
                result.periodSecond = 7*24*3600-1;
            } else if (period.num == 0 && period.unit == TimeUnitNum.TIMEUNIT_DAY) {
                trueTime.set(Calendar.HOUR_OF_DAY, 0);
                trueTime.set(Calendar.MINUTE, 0);
                trueTime.set(Calendar.SECOND, 0);
                result = new TimeSet(trueTime);
                result.periodSecond = 24*3600-1;
            } else if (period.num == 0 && period.unit == TimeUnitNum.TIMEUNIT_HOUR) {
                trueTime.set(Calendar.MINUTE, 0);
                trueTime.set(Calendar.SECOND, 0);
                result = new TimeSet(trueTime);
                result.periodSecond = 3600-1;
            } else if (period.num == 0 && period.unit == TimeUnitNum.TIMEUNIT_MINUTE) {
                trueTime.set(Calendar.SECOND, 0);
                result = new TimeSet(trueTime);
                result.periodSecond = 60-1;
            } else {
                // A nonzero num, or a unit none of the branches above matches, keeps the exact
                // point as the start.
                result = new TimeSet(trueTime);
                result.periodSecond = period.getSeconds(this);
            }
        }
        return result;
    }

    public Calendar toCalendar() {
        // The weekday form works on year and month as solar values whatever the calendar field
        // says.
        if (order != 0) {
            return toTrueTimeByWeek();
        } else {
            Calendar result = null;
            if (calendar == CALENDAR_LUNAR) {
                // day 0 is turned into the last day by asking for the length of the (possibly
                // leap) lunar month.
                if (day == 0){
                    int monthdaycnt = Lunar.getMonthDays(year, month, leap);
                    result = Lunar.getSolar(year, month, leap, monthdaycnt);
                }else {
                    result = Lunar.getSolar(year, month, leap, day);
                }
                if (result != null) {
                    result.set(Calendar.HOUR_OF_DAY, hour);
                    result.set(Calendar.MINUTE, minute);
                    result.set(Calendar.SECOND, second);
                }
            }else{
                result = Calendar.getInstance();
                // set(year, month, ...) leaves milliseconds alone, so they are cleared first to
                // keep whole-second times.
                result.set(Calendar.MILLISECOND, 0);
                if (day == 0) {
                    int d = Solar.getMonthDays(year, month);
                    result.set(year, month - 1, d, hour, minute, second);
                } else {
                    result.set(year, month - 1, day, hour, minute, second);
                }
            }
            return result;
        }
    }

    /**
     * Adds a day offset to the 1st of the month. Example: the 1st is a Saturday (firstdr 6), third
     * Sunday (weekday 0, order 3): offset 0+7-6 = 1, plus 14 gives 15, so the 16th. An order
     * larger than the month holds carries into the next month through add.
     */
    private Calendar toTrueTimeByWeek() {
        Calendar instance = Calendar.getInstance();
        instance.set(year, month - 1, 1, hour, minute, second);
        int daycnt = 0;
        int firstdr = instance.get(Calendar.DAY_OF_WEEK) - 1;
        if (order > 0) {
            int offset = weekday;
            if (offset < firstdr) {
                offset += 7;
            }
            offset -= firstdr;
            // Each further occurrence is one more week after the first match.
            offset += ((order - 1) * 7);
            daycnt = offset;
        } else {
            int daymax = Solar.getMonthDays(year, month);
            // Weekday index of the last day. Example: 31-day month starting Saturday, (6+30)%7 =
            // 1, a Monday. For the last Friday (5, order -1): 5 > 1 gives -2, minus 1 gives -3,
            // daycnt 30-3 = 27, so the 28th.
            int lastdr = (firstdr + daymax - 1) % 7;
            int offset = weekday;
            if (offset > lastdr) {
                offset -= 7;
            }
            offset -= lastdr;
            // order -1 steps back no weeks, -2 one week, and so on.
            offset -= ((-1 - order) * 7);
            daycnt = daymax - 1 + offset;
        }
        instance.add(Calendar.DATE, daycnt);
        return instance;
    }

    /**
     * Only year changes; month, leap and day are kept as they are.
     */
    public void addYears(int years) {
        if (years == 0) {
            return;
        }
        year += years;
        return;
    }

    public void addMonths(int months) {
        if (months == 0) {
            return;
        }
        int monthval = month + months;
        if (calendar == CALENDAR_SOLAR) {
            while (monthval > 12) {
                monthval -= 12;
                year += 1;
            }
            while (monthval < 1) {
                monthval += 12;
                year -= 1;
            }
        } else {
            // Lunar months are first turned into a slot in a 12- or 13-slot year: the leap month
            // and every month after it move up by one. With leap month 4, month 5 is slot 6 and
            // leap 4 is slot 5.
            int leapmonth = Lunar.leapMonth(year);
            if ((leapmonth > 0 && month > leapmonth) || (leap)) {
                monthval += 1;
            }
            // 当前所处农历年的月数（有闰月为13，否则为12）
            int yearmonths;
            // When the sum is zero or less the borrow comes from the previous year, so that year's
            // month count is the one that applies.
            if (monthval > 0) {
                yearmonths = Lunar.leapMonth(year) > 0 ? 13 : 12;
            } else {
                yearmonths = Lunar.leapMonth(year - 1) > 0 ? 13 : 12;
            }
            while (monthval > yearmonths) {
                monthval -= yearmonths;
                year += 1;
                // Each year crossed can have a different month count, so it is looked up again.
                yearmonths = Lunar.leapMonth(year) > 0 ? 13 : 12;
            }
            while (monthval < 1) {
                monthval += yearmonths;
                year -= 1;
                // After stepping back one year, the next borrow again needs the year before the
                // new one.
                yearmonths = Lunar.leapMonth(year - 1) > 0 ? 13 : 12;
            }
            leapmonth = Lunar.leapMonth(year);
            // Turns the slot back into a month and leap flag. With leap month 4, month 3 plus 2 is
            // slot 5, which equals 4+1, so the result is leap month 4.
            if (leapmonth > 0 && monthval > leapmonth) {
                leap = monthval == (leapmonth + 1);
                monthval -= 1;
            } else {
                leap = false;
            }
        }
        month = monthval;
        return;
    }

    public void addDays(int days) {
        if (days == 0) {
            return;
        }
        // day 0, the last day of the month, counts from that day.
        if (day == 0) {
            day = (calendar == CALENDAR_SOLAR) ? Solar.getMonthDays(year, month) : Lunar.getMonthDays(year, month, leap);
        }
        int dayval = day + days;
        if (calendar == CALENDAR_SOLAR) {
            int daycnt;
            if (dayval > 0) {
                daycnt = Solar.getMonthDays(year, month);
            }else{
                // Borrowing needs the length of the month before the current one. For March 1
                // minus 1 day, dayval 0 plus February's length (say 29) gives 29, then
                // addMonths(-1) makes it February 29.
                daycnt = Solar.getPrevMonthDays(year, month);
            }
            while (dayval > daycnt) {
                dayval -= daycnt;
                // addMonths keeps year and leap consistent, so day carries also pass through lunar
                // leap months.
                addMonths(1);
                daycnt = Solar.getMonthDays(year, month);
            }
            while (dayval < 1) {
                dayval += daycnt;
                addMonths(-1);
                daycnt = Solar.getPrevMonthDays(year, month);
            }
        } else {
            int daycnt;
            if (dayval > 0) {
                daycnt = Lunar.getMonthDays(year, month, leap);
            }else{
                daycnt = Lunar.getPrevMonthDays(year, month, leap);
            }
            while (dayval > daycnt) {
                dayval -= daycnt;
                addMonths(1);
                daycnt = Lunar.getMonthDays(year, month, leap);
            }
            while (dayval < 1) {
                dayval += daycnt;
                addMonths(-1);
                daycnt = Lunar.getPrevMonthDays(year, month, leap);
            }
        }
        day = dayval;
        return;
    }

    public void addHours(int hours) {
        if (hours == 0) {
            return;
        }
        // Carries one day per wrap: hour 22 plus 5 is 27, which becomes 3 with addDays(1). Large
        // counts loop once per day.
        int hourval = hour + hours;
        while (hourval > 23) {
            hourval -= 24;
            addDays(1);
        }
        while (hourval < 0) {
            hourval += 24;
            addDays(-1);
        }
        hour = hourval;
        return;
    }

    public void addMinutes(int minutes) {
        if (minutes == 0) {
            return;
        }
        // Carries one hour per wrap through addHours, which may in turn carry into days and
        // months.
        int minuteval = minute + minutes;
        while (minuteval > 59) {
            minuteval -= 60;
            addHours(1);
        }
        while (minuteval < 0) {
            minuteval += 60;
            addHours(-1);
        }
        minute = minuteval;
        return;
    }

    /**年前，月前，日，时，分，秒，周期*/
    public String getString(TimeUnitNum loop) {
        String result = "";
        // A num of 0 shows the full date. Otherwise a num of 1 hides the parts the repeat unit
        // makes redundant: a yearly loop hides the year, a monthly loop hides year and month. A
        // num above 1 keeps them.
        if (loop.num == 0) {
            if (order == 0){
                result += getDateString(true, true, true);
            }else{
                result += getDateString(true, true, false);
                if (order < 0){
                    result += "倒数";
                }
                result += "第"+Math.abs(order)+"个";
                result += Week.getWeekString(weekday);
            }
            result += getTimeString(true, true, false);
            result += getPeriodString();
        } else {
            Boolean gt1period = loop.num > 1;
            switch (loop.unit) {
                // The yearly form shows no time of day.
                case TimeUnitNum.TIMEUNIT_YEAR: {
                    if (order == 0){
                        result += getDateString(gt1period, true, true);
                    }else{
                        result += getDateString(gt1period, true, false);
                        if (order < 0){
                            result += "倒数";
                        }
                        result += "第"+Math.abs(order)+"个";
                        result += Week.getWeekString(weekday);
                    }
                    result += getPeriodString();
                    break;
                }
                case TimeUnitNum.TIMEUNIT_MONTH: {
                    if (order == 0){
                        result += getDateString(gt1period, gt1period, true);
                    }else{
                        result += getDateString(gt1period, gt1period, false);
                        if (order < 0){
                            result += "倒数";
                        }
                        result += "第"+Math.abs(order)+"个";
                        result += Week.getWeekString(weekday);
                    }
                    result += getTimeString(true, true, false);
                    result += getPeriodString();
                    break;
                }
                case TimeUnitNum.TIMEUNIT_WEEK: {
                    result += getDateString(gt1period, gt1period, gt1period);
                    result += Week.getWeekString(weekday);
                    result += getTimeString(true, true, false);
                    result += getPeriodString();
                    break;
                }
                case TimeUnitNum.TIMEUNIT_DAY: {
                    result += getDateString(gt1period, gt1period, gt1period);
                    // The day and hour forms use getTimeStrHard, so midnight prints as 00:00
                    // instead of being left out.
                    result += getTimeStrHard(true, true, false);
                    result += getPeriodString();
                    break;
                }
                case TimeUnitNum.TIMEUNIT_HOUR: {
                    result += getDateString(gt1period, gt1period, gt1period);
                    // The hour is shown only when the loop spans more than one hour.
                    result += getTimeStrHard(gt1period, true, false);
                    result += getPeriodString();
                    break;
                }
                // Any other unit, such as minute, leaves the text empty.
                default: {

                    break;
                }
            }
        }

        return result;
    }

    private String getDateString(Boolean showYear, Boolean showMonth, Boolean showDay){
        String result = "";

        if (showYear) {
            // The year text always comes from Lunar.getYearString, for solar dates as well.
            result += Lunar.getYearString(year);
        }
        if (showMonth) {
            if (calendar == CALENDAR_LUNAR){
                result += Lunar.getMonthString(leap, month);
            }else {
                result += month + "月";
            }
        }

        if (showDay) {
            if (day == 0) {
                result += "最后一天";
            } else {
                if (calendar == CALENDAR_LUNAR) {
                    result += Lunar.getDayString(day);
                } else {
                    result += day + "日";
                }
            }
        }
        return result;
    }

    public String getTimeString(Boolean showHour, Boolean showMinute, Boolean showSecond) {
        // A time of exactly 00:00:00 is treated as "no time" and prints nothing.
        if (hour == 0 && minute == 0 && second == 0){
            return "";
        }else{
            return getTimeStrHard(showHour, showMinute, showSecond);
        }
    }

    private String getTimeStrHard(Boolean showHour, Boolean showMinute, Boolean showSecond) {
        String result = "";
        if (showHour) {
            result += String.format("%02d", hour);
        }
        if (showMinute) {
            // A colon is added only when something comes before it; showing only minutes with
            // minute 5 gives "05".
            if (result.length() > 0) {
                result += ":";
            }
            result += String.format("%02d", minute);
        }
        if (showSecond) {
            if (result.length() > 0) {
                result += ":";
            }
            result += String.format("%02d", second);
        }

        return result;
    }

    public String getPeriodString() {
        // A midnight time with a day period of count 0 or 1 is the plain daily case, and no period
        // text is shown.
        if (hour == 0 && minute == 0 && second == 0 && period.unit == TimeUnitNum.TIMEUNIT_DAY && (period.num == 0 || period.num == 1)) {
            return "";
        } else {
            return period.getPeriodString();
        }
    }

    public static enum Calendars {
        solar, lunar
    }

    /**
     * These values are what the calendar field holds and what transferCalendar returns.
     */
    public final static int CALENDAR_SOLAR = 1;
    public final static int CALENDAR_LUNAR = 2;

    public static int transferCalendar(Calendars calendars) {
        // A null argument makes the enum switch throw NullPointerException; the default branch
        // can't be reached with the two declared constants.
        switch (calendars){
            case solar: return CALENDAR_SOLAR;
            case lunar: return CALENDAR_LUNAR;
            default: return CALENDAR_SOLAR;
        }
    }
}
