/*
 * Base for rules that derive a fixed list of dated items from a single starting day. Subclasses
 * fill items in buildDates; getTimeByRange calls it and then filters by range, and getNextTime
 * sorts that result and takes the head. build replaces firstDay and drops items so the next query
 * rebuilds them. setup hands this object to the editor screen through a static field, and the
 * parcel form carries only type, loop and the saved string.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.ui.insert.FirstDateActivity;
import com.obvarex.calendar.util.Solar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * <dl>
 * <dt>CalFirstDate</dt>
 * <dd>描述：按第一天产生一系列天的模式</dd>
 * </dl>
 */
public abstract class CalFirstDate extends CalDate {

	public Calendar firstDay;

	// 记录所有的日期
	protected List<ItemInfo> items;

	@Override
	public void build(String s) {
		// Dropping the cached items forces buildDates to recompute them from the new firstDay on
		// the next query.
		firstDay = Solar.getCalendar(s);
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public String save() {
		return Solar.getString(firstDay);
	}

	@Override
	public void setup(Context context) {
		// The editor activity gets this instance through the static field, so it must be set
		// before the activity starts.
		ZygCalApp.mDate = this;
		// 进入编辑界面
		Intent intent = new Intent(context, FirstDateActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean canSkip() {
		return false;
	}

	@Override
	public void execDone(ZygCalData datas, CalItem item, Calendar cal) {
		// do nothing
	}

	@Override
	public String getDesc() {
		return "开始日期" + Solar.getDateStr(firstDay);
	}

	@Override
	public List<TimeSet> getTimeByRange(Calendar start, Calendar end,
			boolean getFirstTimeOnly) {

		List<TimeSet> retList = new LinkedList<TimeSet>();

		buildDates();
		// Relies on buildDates leaving items non-null.
		for (final ItemInfo item : items) {
			Calendar cal = item.cal;
			// Items on the start or end boundary are kept, because only times before start or
			// after end are excluded.
			if (!Solar.before(cal, start) && !Solar.after(cal, end)) {
				// Each result carries the item's desc and content alongside its time.
				TimeSet set = new TimeSet(cal);
				set.desc = item.desc;
				set.content = item.content;
				retList.add(set);
			}
		}

		return retList;
	}

	@Override
	public TimeSet getNextTime(Calendar cmp) {
		// end is passed as null, so the upper bound here depends on how Solar.after treats a null
		// calendar.
		List<TimeSet> array = getTimeByRange(cmp, null, true);
		if (array == null || array.size() == 0)
			return null;

		// 排序
		Collections.sort(array, new Comparator<TimeSet>() {

			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareTo(rhs);
			}
		});
		// After sorting by TimeSet.compareTo, the head is the first matching time in that order.
		return array.get(0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		// Unlike the countdown form, skipBegin and trigger are not written; cloneFromParcel reads
		// type, num, unit and the string in this same order.
		dest.writeInt(type);
		dest.writeInt(loop.num);
		dest.writeInt(loop.unit);
		dest.writeString(save());
	}

	public void cloneFromParcel(Parcel source) {
		type = source.readInt();
		loop.num = source.readInt();
		loop.unit = source.readInt();
		build(source.readString());
	}

	protected abstract void buildDates();

	/**
	 * Holds the Calendar reference given by the subclass, not a copy; getTimeByRange wraps it in a
	 * TimeSet.
	 */
	protected class ItemInfo {
		Calendar cal;
		String desc;
		String content;

		ItemInfo(Calendar cal, String desc, String content) {
			this.cal = cal;
			this.desc = desc;
			this.content = content;
		}
	}
}
