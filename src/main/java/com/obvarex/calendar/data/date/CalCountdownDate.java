/*
 * Models a one-off countdown whose single fire time is the base calendar plus a number of seconds.
 * build and save turn it into and out of a "base,seconds" string through Solar, and the parcel
 * form writes the shared CalDate fields followed by that string. In both getTimeByRange and
 * getNextTime a set trigger is checked before the computed time. execDone clears the skip state
 * and then deletes the owning item from the data store.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.util.Solar;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * <dl>
 * <dt>CountDown</dt>
 * <dd>描述：倒计时类</dd>
 * </dl>
 */
public class CalCountdownDate extends CalDate {
	private static final long serialVersionUID = -2578884926113621443L;

	// 基准
	private Calendar base;
	// 等待
	private int seconds;

	/**
	 * Clones base, so later changes to the caller's Calendar do not move the countdown; loop is a
	 * zero-day unit.
	 */
	public CalCountdownDate(Calendar base, int seconds) {
		type = CalDate.CAL_DATE_COUNTDOWN;
		loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_DAY, 0);
		this.base = (Calendar) base.clone();
		this.seconds = seconds;
	}

	@Override
	public void build(String s) {
		// Expects the layout written by save: the calendar string, a comma, then the seconds.
		// Input with no comma throws on parts[1], and a non-numeric second part throws
		// NumberFormatException.
		String[] parts = s.split(",");
		base = Solar.String2Cal(parts[0]);
		seconds = Integer.valueOf(parts[1]);
	}

	@Override
	public String save() {
		return Solar.Cal2String(base) + "," + seconds;
	}

	@Override
	public CalDate deepClone() {
		// The constructor clones base, so the copy shares no Calendar; skipBegin and trigger are
		// not carried over.
		return new CalCountdownDate(base, seconds);
	}

	@Override
	public void setup(Context context) {

	}

	@Override
	public String getDesc() {
		return "倒计时" + seconds + "秒";
	}

	@Override
	public boolean canSkip() {
		return true;
	}

	@Override
	public List<TimeSet> getTimeByRange(Calendar start, Calendar end,
			boolean getFirstTimeOnly) {
		List<TimeSet> list = new LinkedList<TimeSet>();
		// 获取触发状态下的时间
		if (trigger != null) {
			TimeSet triggerTime = trigger.deepClone();
			Calendar triggerCal = trigger.toCalendar();
			if (!Solar.before(triggerCal, start) && !Solar.after(triggerCal, end)) {
				list.add(triggerTime);
			}
			// 先不考虑跳过
			if (list.size() > 0)
				return list;
		}

		// For example, base 10:00:00 with seconds 90 gives 10:01:30, which is listed only if it is
		// neither before start nor after end.
		Calendar cal = (Calendar) base.clone();
		cal.add(Calendar.SECOND, seconds);
		if (!Solar.before(cal, start) && !Solar.after(cal, end)) {
			list.add(new TimeSet(cal));
		}
		return list;
	}

	@Override
	public TimeSet getNextTime(Calendar cmp) {
		// 获取已触发
		if (trigger != null) {
			TimeSet triggerTime = trigger.deepClone();
			// A trigger at or after cmp wins; otherwise the computed time is tried, and null comes
			// back when that is also before cmp.
			if (!Solar.before(trigger.toCalendar(), cmp)) {
				return triggerTime;
			}
		}

		Calendar cal = (Calendar) base.clone();
		cal.add(Calendar.SECOND, seconds);
		if (!Solar.before(cal, cmp)) {
			return new TimeSet(cal);
		}
		return null;
	}

	@Override
	public void execDone(ZygCalData datas, final CalItem item, Calendar date) {
		// 清理掉日期本身
		skipBegin = null;
		trigger = null;
		// 删除
		datas.delItem(item.id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(loop.num);
		dest.writeInt(loop.unit);
		dest.writeParcelable(skipBegin, 0);
		dest.writeParcelable(trigger, 0);
		dest.writeString(save());
	}

	public void cloneFromParcel(Parcel source) {
		type = source.readInt();
		loop.num = source.readInt();
		loop.unit = source.readInt();
		skipBegin = source.readParcelable(TimeSet.class.getClassLoader());
		trigger = source.readParcelable(TimeSet.class.getClassLoader());
		build(source.readString());
	}

	public static final Parcelable.Creator<CalCountdownDate> CREATOR = new Parcelable.Creator<CalCountdownDate>() {
		public CalCountdownDate createFromParcel(Parcel source) {
			// The base and zero seconds given here are replaced when cloneFromParcel calls build.
			Calendar base = Calendar.getInstance();
			CalCountdownDate calCountdownDate = new CalCountdownDate(base, 0);
			calCountdownDate.cloneFromParcel(source);
			return calCountdownDate;
		}

		public CalCountdownDate[] newArray(int size) {
			return new CalCountdownDate[size];
		}
	};

}
