/*
 * Holds a schedule entry made of a list of dated occurrences (TrueDay) plus a loop setting (unit
 * and count), and computes its occurrence times inside a range. getTimeByRange picks getTimeByOnce
 * when the loop count is zero, or else one generator per loop unit. Each generator first tries the
 * trigger time, then walks every date forward by the loop step until it passes the range end,
 * filtering each candidate through getValidTimeSet. The walks change the TrueDay fields in place
 * and put them back afterwards, so the dates list stays as saved. The same dates are written to a
 * semicolon and comma text by save, read back by build, and carried in a Parcel together with
 * type, loop, skipBegin and trigger.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentezo.util.HintUtils;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.ui.insert.NormalDateActivity;
import com.obvarex.calendar.util.Week;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 普通日程
 *
 * 每个日程日期包含“日期+时间+时长”
 */
public class CalNormalDate extends CalDate {
	private static final long serialVersionUID = -7672004493889435425L;

	/**
	 * Parcelable接口
	 */
	public static final Parcelable.Creator<CalNormalDate> CREATOR = new Parcelable.Creator<CalNormalDate>() {
		public CalNormalDate createFromParcel(Parcel source) {
			// The loop values given here do not last: cloneFromParcel overwrites type, loop count
			// and loop unit from the parcel, then rebuilds the dates.
			CalNormalDate d = new CalNormalDate(2, 0);
			d.cloneFromParcel(source);
			return d;
		}

		public CalNormalDate[] newArray(int size) {
			return new CalNormalDate[size];
		}
	};
	
	/**
	 * 日程日期
	 */
	public List<TrueDay> dates;
	
	/**
	 * Returns null either when rebuildInRange rejects the time or when the time falls in the skip
	 * window; addTimeSet drops nulls, so callers just pass the result on.
	 */
	private TimeSet getValidTimeSet(TimeSet timeSet, TimeSet begin, TimeSet end, boolean isOne) {
		if(timeSet != null) {
			if(!timeSet.rebuildInRange(begin, end, isOne)) {
				timeSet = null;
			}
			// 跳过区间内的时间无效
			if(timeSet != null && this.skipBegin != null && this.trigger != null) {
				// The comparison uses the whole time to the second, and both ends are inclusive. So
				// every occurrence from skipBegin through trigger is dropped.
				if(timeSet.compareByTimeOnly(this.skipBegin) >= 0 && timeSet.compareByTimeOnly(this.trigger) <= 0) {
					timeSet = null;
				}
			}
		}
		return timeSet;
	}
	
	/**
	 * 根据时间区间计算     单次日程
	 */
	private List<TimeSet> getTimeByOnce(TimeSet begin, 
			TimeSet end, boolean isOne) {
		// A trigger time that fits the range is added first; with isOne it is returned alone and
		// the dates are not scanned. Results are in date order, not sorted by time.
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		
		for(TrueDay date : this.dates) {
			TimeSet cur = date.toTrueTime();
			
			cur = this.getValidTimeSet(cur, begin, end, isOne);
			this.addTimeSet(result, cur);
		}
		return result;
	}
	
	/**
	 * 根据时间区间计算     年循环满足
	 */
	private List<TimeSet> getTimeByYearLoop(int num, TimeSet begin, 
			TimeSet end, boolean isOne) {
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		// With a step of one year the walk starts at begin's year instead of the stored year; with
		// larger steps the stored year is kept so the spacing stays aligned to it.
		for(TrueDay date : this.dates) {
			int oyear = date.year;
			if(num == 1) {
				date.year = begin.year();
				
				// 如果是农历，起始月份不超过2月时从上一年开始
				if(date.calendar == TrueDay.CALENDAR_LUNAR
						&& begin.month() <= 2) {
					date.addYears(-1);
				}
			}
			TimeSet cur = date.toTrueTime();
			// A candidate rejected by getValidTimeSet becomes null, but the loop still steps to
			// the next year; only a kept candidate ends the walk when isOne is set.
			while(cur != null && cur.compareTo(end) <= 0) {
				cur = this.getValidTimeSet(cur, begin, end, isOne);
				
				this.addTimeSet(result, cur);
				if(isOne && cur != null) {
					break;
				}
				date.addYears(num);
				cur = date.toTrueTime();
			}
			// Restores the stored year so the walk leaves no trace in save or getDesc.
			date.year = oyear;
		}
		return result;
	}
	
	
	/**
	 * 根据时间区间计算     月循环满足
	 */
	private List<TimeSet> getTimeByMonthLoop(int num, TimeSet begin, 
			TimeSet end, boolean isOne) {
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		for(TrueDay date : this.dates) {
			int oyear = date.year;
			int omonth = date.month;
			boolean oleap = date.leap;
			if(num == 1) {
				date.year = begin.year();
				date.month = begin.month();
				
				// Lunar dates start two months before begin's month, each step one month back;
				// candidates that land before the range are then filtered out.
				if(date.calendar == TrueDay.CALENDAR_LUNAR) {
					date.addMonths(-1);
					
					date.addMonths(-1);
				}
			}
			TimeSet cur = date.toTrueTime();
			while(cur != null && cur.compareTo(end) <= 0) {
				cur = this.getValidTimeSet(cur, begin, end, isOne);
				
				this.addTimeSet(result, cur);
				if(isOne && cur != null) {
					break;
				}
				date.addMonths(num);
				cur = date.toTrueTime();
			}
			// Leap, month and year are all put back, since the walk may change any of them.
			date.leap = oleap;
			date.month = omonth;
			date.year = oyear;
		}
		return result;
	}
	
	/**
	 * 根据时间区间计算     星期循环满足
	 * 比如这样的，包装为一个子项吧，每周四15:20 10 1   每周五9:30 5 2
	 */
	private List<TimeSet> getTimeByWeekLoop(int num, TimeSet begin, 
			TimeSet end, boolean isOne) {
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		for(TrueDay date : this.dates) {
			int oyear = date.year;
			int omonth = date.month;
			int oday = date.day;
			if(num == 1) {
				date.year = begin.year();
				date.month = begin.month();
				date.day = begin.day();
				
				// 起始日是星期几（0为周日）
				int weekfrom = begin.toCalendar().get(Calendar.DAY_OF_WEEK) - 1;
				// Days forward from begin to the date's weekday. For example, begin on Wednesday
				// (3) and weekday Monday (1) gives 7 - 3 + 1 = 5 days; weekday Friday (5) gives 5
				// - 3 = 2 days.
				if(weekfrom <= date.weekday) {
					date.addDays(date.weekday - weekfrom);
				} else {
					// 到下一周的空余天数 + 本周的满足天数
					date.addDays(7-weekfrom + date.weekday);
				}
			}
			TimeSet cur = date.toTrueTime();
			while(cur != null && cur.compareTo(end) <= 0) {
				cur = this.getValidTimeSet(cur, begin, end, isOne);
				
				this.addTimeSet(result, cur);
				if(isOne && cur != null) {
					break;
				}
				// Steps a whole number of weeks, so the weekday never changes during the walk.
				date.addDays(num * 7);
				cur = date.toTrueTime();
			}
			date.day = oday;
			date.month = omonth;
			date.year = oyear;
		}
		return result;
	}
	
	/**
	 * 根据时间区间计算     天循环满足
	 */
	private List<TimeSet> getTimeByDayLoop(int num, TimeSet begin, 
			TimeSet end, boolean isOne) {
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		for(TrueDay date : this.dates) {
			// 每天循环时从区间起始日开始
			int oyear = date.year;
			int omonth = date.month;
			int oday = date.day;
			// Only a step of one day starts at begin's day; for longer steps the stored date is
			// kept so occurrences stay on its cycle, for example every third day counted from the
			// stored day.
			if(num == 1) {
				date.year = begin.year();
				date.month = begin.month();
				date.day = begin.day();
			}
			
			TimeSet cur = date.toTrueTime();
			while(cur != null && cur.compareTo(end) <= 0) {
				cur = this.getValidTimeSet(cur, begin, end, isOne);
				
				this.addTimeSet(result, cur);
				if(isOne && cur != null) {
					break;
				}
				date.addDays(num);
				cur = date.toTrueTime();
			}
			date.day = oday;
			date.month = omonth;
			date.year = oyear;
		}
		
		return result;
	}
	
	/**
	 * 小时循环
	 */
	private List<TimeSet> getTimeByHourLoop(int num, TimeSet begin, 
			TimeSet end, boolean isOne) {
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		for(TrueDay date : this.dates) {
			int oyear = date.year;
			int omonth = date.month;
			int oday = date.day;
			int ohour = date.hour;
			// Moves the walk start to begin's hour, keeping the date's own minute and second.
			if(num == 1) {
				date.year = begin.year();
				date.month = begin.month();
				date.day = begin.day();
				date.hour = begin.hour();
			}
			TimeSet cur = date.toTrueTime();
			while(cur != null && cur.compareTo(end) <= 0) {
				cur = this.getValidTimeSet(cur, begin, end, isOne);
				
				this.addTimeSet(result, cur);
				if(isOne && cur != null) {
					break;
				}
				date.addHours(num);
				cur = date.toTrueTime();
			}
			date.hour = ohour;
			date.day = oday;
			date.month = omonth;
			date.year = oyear;
		}
		return result;
	}
	
	/**
	 * 分钟循环
	 */
	private List<TimeSet> getTimeByMinuteLoop(int num, TimeSet begin, 
			TimeSet end, boolean isOne) {
		List<TimeSet> result = new LinkedList<TimeSet>();
		if(this.trigger!=null){
			TimeSet cur = this.trigger.deepClone();
			if(cur.rebuildInRange(begin, end, isOne)){
				addTimeSet(result, cur);
			}
			if(isOne && result.size() > 0){
				return result;
			}
		}
		for(TrueDay date : this.dates) {
			int oyear = date.year;
			int omonth = date.month;
			int oday = date.day;
			int ohour = date.hour;
			int ominute = date.minute;
			// Moves the walk start to begin's minute, keeping the date's own second.
			if(num == 1) {
				date.year = begin.year();
				date.month = begin.month();
				date.day = begin.day();
				date.hour = begin.hour();
				date.minute = begin.minute();
			}
			TimeSet cur = date.toTrueTime();
			while(cur != null && cur.compareTo(end) <= 0) {
				cur = this.getValidTimeSet(cur, begin, end, isOne);
				
				this.addTimeSet(result, cur);
				if(isOne && cur != null) {
					break;
				}
				date.addMinutes(num);
				cur = date.toTrueTime();
			}
			date.minute = ominute;
			date.hour = ohour;
			date.day = oday;
			date.month = omonth;
			date.year = oyear;
		}
		return result;
	}
	
	/**
	 * Null lists and null times are ignored, which is how rejected candidates are dropped.
	 */
	private void addTimeSet(List<TimeSet> timeList, TimeSet time) {
		if(timeList != null && time != null) {
			timeList.add(time);
		}
	}
	
	/**
	 * 创建循环日程
	 * @param loopUnit 循环单位
	 * @param loopNum 循环数量
	 */
	public CalNormalDate(int loopUnit, int loopNum) {
		// A loop count of zero means a one-off entry; dates starts empty and is filled by build or
		// by the caller.
		this.type = CAL_DATE_NORMAL;
		
		this.loop = new TimeUnitNum(loopUnit, loopNum);
		
		this.dates = new ArrayList<TrueDay>();
	}
	
	@Override
	public void build(String content) {
		// Entries are separated by ';' and each has twelve comma fields in the order save writes
		// them. build appends to dates without clearing it. A field that is not a number makes
		// Integer.valueOf throw, and fewer than twelve fields throw on array access.
		String[] dateStrings = content.split(";");
		for(String dateString : dateStrings) {
			String[] params = dateString.split(",");
			TrueDay trueTime = new TrueDay(null);
			trueTime.order = Integer.valueOf(params[0]);
			trueTime.weekday = Integer.valueOf(params[1]);
			trueTime.calendar = Integer.valueOf(params[2]);
			trueTime.leap = Boolean.valueOf(params[3]);
			trueTime.year = Integer.valueOf(params[4]);
			trueTime.month = Integer.valueOf(params[5]);
			trueTime.day = Integer.valueOf(params[6]);
			trueTime.hour = Integer.valueOf(params[7]);
			trueTime.minute = Integer.valueOf(params[8]);
			trueTime.second = Integer.valueOf(params[9]);
			trueTime.period.num = Integer.valueOf(params[10]);
			trueTime.period.unit = Integer.valueOf(params[11]);
			this.dates.add(trueTime);
		}
	}

	@Override
	public String save() {		
		StringBuilder sb = new StringBuilder();
		for(TrueDay date : this.dates) {
			if(sb.length() > 0) {
				sb.append(';');
			}
			sb.append(date.order);
			sb.append(',');
			sb.append(date.weekday);
			sb.append(',');
			sb.append(date.calendar);
			sb.append(',');
			sb.append(date.leap);
			sb.append(',');
			// Field order here must match the indexes read in build.
			sb.append(date.year+","+date.month+","+date.day+","+date.hour+","+date.minute+","+date.second);
			sb.append(',');
			sb.append(date.period.num);
			sb.append(',');
			sb.append(date.period.unit);
		}
		return sb.toString();
	}

	@Override
	public CalDate deepClone() {
		// Copies the loop and a deep copy of each date; skipBegin and trigger are not copied.
		CalNormalDate ret = new CalNormalDate(this.loop.unit, this.loop.num);
		for(TrueDay date : this.dates) {
			ret.dates.add(date.deepClone());
		}
		return ret;
	}

	@Override
	public void setup(Context context) {
		// The activity is started with no extras, so this entry reaches it only through the static
		// field set here.
		ZygCalApp.mDate = this;
		Intent intent = new Intent(context, NormalDateActivity.class);
		context.startActivity(intent);
	}

	@Override
	public String getDesc() {
		Boolean isFirst = true;
		String ret = "";
		// A one-off entry is described as its dates joined with '、'.
		if(this.loop.num == 0) {
			for(TrueDay date : this.dates) {
				if(!isFirst) {
					ret += "、";
				}
				ret += date.getString(this.loop);
				isFirst = false;
			}
			return ret;
		}
		
		ret += this.loop.getLoopString();
		// 单一周循环模式，按照周划分
		if(this.loop.num == 1 && this.loop.unit == TimeUnitNum.TIMEUNIT_WEEK
				&& this.dates.size() > 0) {
			// 是否采用周循环描述
			boolean isWeekMode = true;
			TrueDay first = this.dates.get(0);
			for(TrueDay d : this.dates) {
				if(d.hour != first.hour || d.minute != first.minute) {
					isWeekMode = false;
					break;
				}
			}
			if(isWeekMode) {
				for(TrueDay d : this.dates) {
					ret += Week.getWeekShortString(d.weekday);
				}
				ret += first.getTimeString(true, true, false);
				ret += first.getPeriodString();
				return ret;
			}
		}
		
		// 普遍描述
		for(TrueDay date : this.dates) {
			if(!isFirst) {
				ret += "、";
			}
			ret += date.getString(this.loop);
			isFirst = false;
		}
		return ret;
	}

	@Override
	public List<TimeSet> getTimeByRange(Calendar begin, Calendar end, boolean isOne) {
		// A null end is passed on as a null TimeSet.
		TimeSet b = new TimeSet(begin);
		TimeSet e = null;
		if(end != null) {
			e = new TimeSet(end);
		}
		
		if(this.loop.num == 0) {
			return this.getTimeByOnce(b, e, isOne);
		} else {
			List<TimeSet> ret = null;
			// 0年 1月 2周 3天 4小时 5分钟
			switch(this.loop.unit) {
			case TimeUnitNum.TIMEUNIT_YEAR:
				ret = this.getTimeByYearLoop(this.loop.num, b, e, isOne);
				break;
			case TimeUnitNum.TIMEUNIT_MONTH:
				ret = this.getTimeByMonthLoop(this.loop.num, b, e, isOne);
				break;
			case TimeUnitNum.TIMEUNIT_WEEK:
				ret = this.getTimeByWeekLoop(this.loop.num, b, e, isOne);
				break;
			case TimeUnitNum.TIMEUNIT_DAY:
				ret = this.getTimeByDayLoop(this.loop.num, b, e, isOne);
				break;
			case TimeUnitNum.TIMEUNIT_HOUR:
				ret = this.getTimeByHourLoop(this.loop.num, b, e, isOne);
				break;
			case TimeUnitNum.TIMEUNIT_MINUTE:
				ret = this.getTimeByMinuteLoop(this.loop.num, b, e, isOne);
				break;
			}
			return ret;
		}
	}

	@Override
	public TimeSet getNextTime(Calendar nowAfter) {
		// With isOne each date yields at most its first kept time, or the trigger alone if it
		// fits, so sorting and taking the head gives the earliest.
		List<TimeSet> tl = this.getTimeByRange(nowAfter, null, true);
		if(tl.size() == 0) {
			return null;
		}
		Collections.sort(tl, new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareTo(rhs);
			}
		});
		return tl.get(0);
	}

	@Override
	public void execDone(ZygCalData data, CalItem item, Calendar now) {
		// A null now leaves everything unchanged, including the skip window.
		if(now == null) {
			return;
		}
		
		// The skip window and trigger are cleared on every call that gets past the null check.
		skipBegin = null;
		trigger = null;
		// Looping entries are never marked done here; they only report through noneItem.
		if(this.loop.num>0){
			data.noneItem();
			return;
		}
		
		// With one date or none the item is done at once.
		if(this.dates.size() <= 1) {
			item.isDone = true;
			data.doneItem(item.id);
		} else {
			// The loop runs backwards so that removing an entry does not shift entries not yet
			// checked. A date is removed when it is not after now, except the last one left, which
			// the item keeps when it is done.
			for(int i=this.dates.size()-1;i>=0;i--){
				TrueDay d = this.dates.get(i);
				if(!d.toCalendar().after(now) && this.dates.size() > 1){
					this.dates.remove(i);
				}
			}
			// After pruning, get(0) is the oldest date left. For example, three dates with the
			// last one still ahead: the two past ones are removed and the item is updated. If all
			// three are past, the first stays and the item is done.
			if(!this.dates.get(0).toCalendar().after(now)) {
				item.isDone = true;
				data.doneItem(item.id);
			} else {
				data.updateItem(item);
			}
		}
	}

	@Override
	public boolean isSkip() {
		// An entry counts as skippable when it loops or has more than one date.
		if(this.loop.num != 0 || this.dates.size() > 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean showTime() {
		// Yearly loops hide the time of day in their display.
		if(this.loop.num > 0 && this.loop.unit == TimeUnitNum.TIMEUNIT_YEAR) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isValid(Context context) {
		if(this.loop.num == 0) {
			// Each date of a one-off entry must be at least ten seconds after now. The first date
			// that is earlier shows a toast and fails the check. Looping entries always pass.
			Calendar cur = Calendar.getInstance();
			cur.add(Calendar.SECOND, 10);
			for(TrueDay date : this.dates) {
				if(date.toCalendar().before(cur)) {
					HintUtils.showToast(context, "日程时间不合法");
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in cloneFromParcel.
		dest.writeInt(this.type);
		dest.writeInt(this.loop.num);
		dest.writeInt(this.loop.unit);
		dest.writeParcelable(this.skipBegin, 0);
		dest.writeParcelable(this.trigger, 0);
		dest.writeString(this.save());
	}
	
	/**
	 * Reads fields in the order writeToParcel wrote them. Since build appends, this is meant for a
	 * fresh object whose dates are empty, as CREATOR makes.
	 */
	public void cloneFromParcel(Parcel source) {
		this.type = source.readInt();
		this.loop.num = source.readInt();
		this.loop.unit = source.readInt();
		this.skipBegin = source.readParcelable(TimeSet.class.getClassLoader());
		this.trigger = source.readParcelable(TimeSet.class.getClassLoader());
		this.build(source.readString());
	}

	@Override
	public boolean canSkip() {
		return true;
	}

}
