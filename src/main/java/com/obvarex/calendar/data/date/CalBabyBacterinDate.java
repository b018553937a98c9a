/*
 * Builds a fixed list of dated entries from a single start day, each offset by whole months or
 * years and carrying a label and a description. The constructor sets the start day to the current
 * moment and a zero-day loop. The Parcelable creator and deepClone rebuild an instance from the
 * start day. buildDates fills the inherited item list lazily on first use.
 */
package com.obvarex.calendar.data.date;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

public class CalBabyBacterinDate extends CalFirstDate {

	/**
	 * Rebuilds through a no-argument instance and then the inherited cloneFromParcel, so the
	 * constructor's defaults hold until the parcel fields overwrite them.
	 */
	public static final Parcelable.Creator<CalBabyBacterinDate> CREATOR = new Parcelable.Creator<CalBabyBacterinDate>() {
		@Override
		public CalBabyBacterinDate createFromParcel(Parcel source) {
			CalBabyBacterinDate ret = new CalBabyBacterinDate();
			ret.cloneFromParcel(source);
			return ret;
		}

		@Override
		public CalBabyBacterinDate[] newArray(int size) {
			return new CalBabyBacterinDate[size];
		}
	};
	
	/**
	 * A loop of zero days marks the schedule as non-repeating, and firstDay defaults to now until
	 * it is set or read from a parcel.
	 */
	public CalBabyBacterinDate() {
		super();
		this.type = CAL_DATE_BACTERIN_BABY;
		loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_DAY, 0);
		firstDay = Calendar.getInstance();
	}
	
	/**
	 * Only firstDay is carried over; it is cloned so the copy and the original can move their
	 * start days independently, and the copy's item list is built again from it.
	 */
	@Override
	public CalDate deepClone() {
		CalBabyBacterinDate ret = new CalBabyBacterinDate();
		ret.firstDay = (Calendar) firstDay.clone();
		return ret;
	}
	
	/**
	 * Returns early once items is non-null, so the list reflects firstDay as it was at the first
	 * call; a later change to firstDay is not picked up unless items is reset to null.
	 */
	@Override
	protected void buildDates() {
		if (items != null) {
			return;
		}
		items = new ArrayList<CalFirstDate.ItemInfo>();
		Calendar date;
		
		// Every entry starts from a fresh clone of firstDay, so adding an offset never shifts
		// firstDay or an earlier entry's date.
		date = (Calendar) firstDay.clone();
		items.add(new CalFirstDate.ItemInfo(date, "乙型肝炎疫苗(出生)", "第一针，乙型病毒性肝炎"));
		
		date = (Calendar) firstDay.clone();
		items.add(new CalFirstDate.ItemInfo(date, "卡介苗(24小时内)", "初种，结核病"));
		
		date = (Calendar) firstDay.clone();
		// Calendar.add with MONTH clamps to the target month's length, so a start day of January
		// 31 gives February 28, or 29 in a leap year, rather than rolling into March.
		date.add(Calendar.MONTH, 1);
		items.add(new CalFirstDate.ItemInfo(date, "乙型肝炎疫苗(1月龄)", "第二针，乙型病毒性肝炎"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 2);
		items.add(new CalFirstDate.ItemInfo(date, "脊髓灰质炎糖丸(2月龄)", "第一次，脊髓灰质炎（小儿麻痹）"));
		
		date = (Calendar) firstDay.clone();
		// Entries that share an offset, such as the two at three months, get equal but separate
		// Calendar objects, in the order they are added.
		date.add(Calendar.MONTH, 3);
		items.add(new CalFirstDate.ItemInfo(date, "脊髓灰质炎糖丸(3月龄)", "第二次，脊髓灰质炎（小儿麻痹） "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 3);
		items.add(new CalFirstDate.ItemInfo(date, "百白破疫苗(3月龄)", "第一次，百日咳、白喉、破伤风 "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 4);
		items.add(new CalFirstDate.ItemInfo(date, "脊髓灰质炎糖丸(4月龄)", "第三次，脊髓灰质炎（小儿麻痹）"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 4);
		items.add(new CalFirstDate.ItemInfo(date, "百白破疫苗(4月龄)", "第二次，百日咳、白喉、破伤风 "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 6);
		items.add(new CalFirstDate.ItemInfo(date, "百白破疫苗(6月龄)", "第三次，百日咳、白喉、破伤风 "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 6);
		items.add(new CalFirstDate.ItemInfo(date, "乙型肝炎疫苗(6月龄)", "第三针，乙型病毒性肝炎"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 6);
		items.add(new CalFirstDate.ItemInfo(date, "A群流脑疫苗(6月龄)", "第一针，流行性脑脊髓膜炎"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 8);
		items.add(new CalFirstDate.ItemInfo(date, "麻疹疫苗(8月龄)", "第一针，麻疹"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 9);
		items.add(new CalFirstDate.ItemInfo(date, "A群流脑疫苗(9月龄)", "第二针，流行性脑脊髓膜炎 "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 12);
		items.add(new CalFirstDate.ItemInfo(date, "乙脑(1岁)", "初免  两针，流行性乙型脑炎"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 18);
		items.add(new CalFirstDate.ItemInfo(date, "百白破疫苗(1.5 \u301c2岁)", "加强，百日咳、白喉、破伤风 "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 18);
		items.add(new CalFirstDate.ItemInfo(date, "脊髓灰质炎糖丸(1.5 \u301c2岁)", "加强，脊髓灰质炎（小儿麻痹）"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.MONTH, 18);
		items.add(new CalFirstDate.ItemInfo(date, "乙脑疫苗(1.5 \u301c2岁)", "加强，流行性乙型脑炎"));
		
		date = (Calendar) firstDay.clone();
		// Offsets switch from MONTH to YEAR here; a start day of February 29 plus 3 years lands on
		// February 28.
		date.add(Calendar.YEAR, 3);
		items.add(new CalFirstDate.ItemInfo(date, "A群流脑疫苗，也可用A+C流脑加强(3岁)", "第三针，流行性脑脊髓膜炎"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.YEAR, 4);
		items.add(new CalFirstDate.ItemInfo(date, "脊髓灰质炎疫苗(4岁)", "加强，脊髓灰质炎（小儿麻痹）"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.YEAR, 7);
		items.add(new CalFirstDate.ItemInfo(date, "麻疹疫苗(7岁)", "加强，麻疹"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.YEAR, 7);
		items.add(new CalFirstDate.ItemInfo(date, "白破二联疫苗(7岁)", "加强，白喉、破伤风 "));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.YEAR, 7);
		items.add(new CalFirstDate.ItemInfo(date, "乙脑疫苗(7岁)", "初免  两针，流行性乙型脑炎"));
		
		date = (Calendar) firstDay.clone();
		date.add(Calendar.YEAR, 7);
		items.add(new CalFirstDate.ItemInfo(date, "A群流脑疫苗(7岁)", "第四针，流行性脑脊髓膜炎"));
		
		date = (Calendar) firstDay.clone();
		// The last entry, at twelve years, is also the latest date in the list, because entries
		// are added in order of increasing offset.
		date.add(Calendar.YEAR, 12);
		items.add(new CalFirstDate.ItemInfo(date, "卡介苗(12岁)", "加强农村，结核病"));
	}
}
