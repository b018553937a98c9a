/*
 * Produces yearly feast dates placed relative to Easter, with a label and a description for each,
 * for any span of years. getTimeByRange walks each year in the span, asks getItems for that year's
 * entries and keeps those that fall between the two bounds. getItems places every date by a fixed
 * day offset from getEaster's result, and adds a second group of entries only when the stored
 * "bool_christianity" setting is true. Serialization writes only the type, the loop and an empty
 * save string, because the dates are computed anew every time.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 基督教节日
 */

public class CalChristianityDate extends CalDate {

	public static final Parcelable.Creator<CalChristianityDate> CREATOR = new Parcelable.Creator<CalChristianityDate>() {
		@Override
		public CalChristianityDate createFromParcel(Parcel source) {
			CalChristianityDate ret = new CalChristianityDate();
			ret.cloneFromParcel(source);
			return ret;
		}

		@Override
		public CalChristianityDate[] newArray(int size) {
			return new CalChristianityDate[size];
		}
	};

	/**
	 * A loop of one year marks these entries as recurring every year.
	 */
	public CalChristianityDate() {
		super();
		this.type = CAL_DATE_CHRISTIANITY;
		loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_YEAR, 1);
	}

	/**
	 * Holds no per-instance data besides its defaults, so a fresh instance serves as the copy.
	 */
	@Override
	public CalDate deepClone() {
		return new CalChristianityDate();
	}
	
	@Override
	public void build(String info) {
	}

	@Override
	public String save() {
		return "";
	}

	@Override
	public void setup(Context ctx) {
	}

	@Override
	public boolean canSkip() {
		return false;
	}

	@Override
	public void execDone(ZygCalData zygCalData, CalItem item, Calendar doneDay) {
	}
	
	@Override
	public TimeSet getNextTime(Calendar today) {
		return null;
	}
	
	/**
	 * When to is null the span covers only the start year. If getEaster has no date for the start
	 * year, the result is an empty list. Each later year outside the range getEaster supports
	 * yields null from getItems and is skipped. getFirstTimeOnly is not read, so every match in
	 * the span is returned.
	 */
	@Override
	public List<TimeSet> getTimeByRange(Calendar from, Calendar to, boolean getFirstTimeOnly) {
		List<TimeSet> ret = new LinkedList<TimeSet>();
		int yFrom = from.get(Calendar.YEAR);
		Calendar date = getEaster(yFrom);
		if (date == null) {
			return ret;
		}
		int yTo = (to != null) ? to.get(Calendar.YEAR) : yFrom;
		Calendar day;
		for (int y = yFrom; y <= yTo; y++) {
			List<ItemInfo> items = getItems(y);
			if (items != null) {
				for (ItemInfo item : items) {
					// Both bounds are inclusive: an item is kept unless it lies before from or
					// after to.
					if (!Solar.before(item.cal, from) && !Solar.after(item.cal, to)) {
						day = item.cal;
						TimeSet time = new TimeSet(day);
						time.desc = item.desc;
						time.content = item.content;
						ret.add(time);
					}
				}
			}
		}
		return ret;
	}

	private class ItemInfo {
		ItemInfo(Calendar cal, String desc, String content) {
			this.cal = cal;
			this.desc = desc;
			this.content = content;
		}
		Calendar cal;
		String desc;
		String content;
	}
	
	/**
	 * Offsets are counted in days from Easter, which is always the first entry. For Easter on
	 * March 31, the -2 entry lands on March 29 and the +49 entry on May 19.
	 */
	private List<ItemInfo> getItems(int y) {
		List<ItemInfo> items = null;
		Calendar easter;
		Calendar date;

		easter = getEaster(y);
		if (easter == null) {
			return null;
		}
		items = new ArrayList<CalChristianityDate.ItemInfo>();
		items.add(new ItemInfo(easter, "复活节", "亦称“耶稣复活瞻礼”、“主复活节”。"));

		date = (Calendar) easter.clone();
		date.add(Calendar.DATE, -2);
		items.add(new ItemInfo(date, "受难节", "教徒在这一天要阅读福音书中受难的章节。"));

		date = (Calendar) easter.clone();
		date.add(Calendar.DATE, -46);
		items.add(new ItemInfo(date, "圣灰节", "人们会洒灰于头顶或衣服上，以表明悔改或懊悔。"));

		date = (Calendar) easter.clone();
		date.add(Calendar.DATE, -47);
		items.add(new ItemInfo(date, "狂欢节(忏悔节)", "表示谢肉节的结束，人们应准备封斋。人们在这一天要将斋戒节期间禁止食用的肉、油用完。"));

		date = (Calendar) easter.clone();
		date.add(Calendar.DATE, 39);
		items.add(new ItemInfo(date, "耶稣升天节", "亦译“耶稣升天瞻礼”或“主升天节”。"));

		date = (Calendar) easter.clone();
		date.add(Calendar.DATE, 49);
		items.add(new ItemInfo(date, "圣灵降临节", "又称“五旬节”。门徒领受圣灵后开始传教。"));

		date = (Calendar) easter.clone();
		date.add(Calendar.DATE, 56);
		items.add(new ItemInfo(date, "三一节", "庆祝上帝三位一体。"));

		// The setting is read again on every call, so changing it affects the next query without
		// rebuilding anything.
		boolean christianity = Config.booleanRestore(ZygCalApp.ctx, "bool_christianity");
		if (christianity) {
			date = (Calendar) easter.clone();
			date.add(Calendar.DATE, -1);
			items.add(new ItemInfo(date, "神圣周六", "复活节前夜，教徒们会在这一夜守夜。"));
	
			date = (Calendar) easter.clone();
			date.add(Calendar.DATE, -3);
			items.add(new ItemInfo(date, "濯足节", "天主教纪念仪式包括在上午的弥撒中祝圣圣油，以供全年之用；下午4时至9时举行弥撒和濯足礼，然后列队恭奉圣体在教堂内游行到一特别祭台，教徒可在此朝拜圣体直至受难节纪念礼仪的开始。"));
			
			date = (Calendar) easter.clone();
			date.add(Calendar.DATE, -7);
			items.add(new ItemInfo(date, "棕枝主日", "此日教堂多以棕枝为装饰，有时教徒也手持棕枝绕教堂一周。"));
	
			date = (Calendar) easter.clone();
			date.add(Calendar.DATE, -46);
			items.add(new ItemInfo(date, "大斋节", "亦称“封斋节”。基督教的斋戒节期。"));
			
			date = (Calendar) easter.clone();
			date.add(Calendar.DATE, 60);
			items.add(new ItemInfo(date, "基督圣体节", "教徒手持烛火或彩旗花束，唱赞美诗或者朗诵经文，在教堂附近巡游一周。"));
	
			// Starts from December 25 of the same year and moves forward by 7 minus the index
			// Week.getIdx gives for that day.
			date = Solar.getCalendar(y, 12, 25, 0, 0, 0);
			int idx = Week.getIdx(date);
			date.add(Calendar.DATE, 7 - idx);
			items.add(new ItemInfo(date, "圣家节", "天主教纪念耶稣、玛丽亚以及约瑟所组成的神圣家族的节日。视之为家庭的楷模和圣洁及美德之所在。"));
		}

		return items;
	}

	/**
	 * Returns null outside 1900 to 2099, and callers treat null as meaning no feasts for that
	 * year. Example for 2024: t=124, a=10, b=31, c=3, d=24, e=1, and f=0. Because f is not
	 * positive, the fallback branch gives day 31 of month 3, so March 31.
	 */
	private Calendar getEaster(int year) {
		if (year >= 1900 && year <= 2099) {
			Calendar calendar = null;
			int t = year - 1900;
			int a = t % 19;
			int b = t / 4;
			int c = (7 * a + 1) / 19;
			int d = (a * 11 + 4 - c) % 29;
			int e = (t + b + 31 - d) % 7;
			int f = 25 - d - e;
			if (f > 0) {
				calendar = Solar.getCalendar(year, 4, f, 0, 0, 0);
			} else {
				calendar = Solar.getCalendar(year, 3, f + 31, 0, 0, 0);
			}
			return calendar;
		}
		return null;
	}

	/**
	 * Field order must match cloneFromParcel exactly, because a Parcel is read back in the
	 * sequence it was written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type); // 0
		dest.writeInt(loop.num); // 1
		dest.writeInt(loop.unit); // 2
		String info = save(); // 3
		dest.writeString(info);
	}

	/**
	 * build ignores the string it receives, so only type and loop are actually restored.
	 */
	public void cloneFromParcel(Parcel in) {
		this.type = in.readInt(); // 0
		loop.num = in.readInt(); // 1
		loop.unit = in.readInt(); // 2
		String info = in.readString(); // 3
		build(info);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String getDesc() {
		return "基督教节日";
	}
}
