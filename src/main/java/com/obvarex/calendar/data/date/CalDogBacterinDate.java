/*
 * Produces a fixed dog vaccination schedule counted from firstDay: four early doses at 30, 49, 77
 * and 98 days, then five yearly doses one to five years later. buildDates fills the inherited
 * items list once, on the first range query from CalFirstDate, and keeps it until build clears it.
 * deepClone copies only firstDay, so the copy builds its own list when first queried.
 */
package com.obvarex.calendar.data.date;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <dl>
 * <dt>CalDogBacterin</dt>
 * <dd>描述：狗疫苗接种表</dd>
 * </dl>
 */
public class CalDogBacterinDate extends CalFirstDate {

	/**
	 * firstDay defaults to the current moment until build or a direct assignment replaces it.
	 */
	public CalDogBacterinDate() {
		type = CAL_DATE_BACTERIN_DOG;
		loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_DAY, 0);
		firstDay = Calendar.getInstance();
	}

	public CalDate deepClone() {
		CalDogBacterinDate date = new CalDogBacterinDate();
		date.firstDay = (Calendar) firstDay.clone();
		return date;
	}

	protected void buildDates() {
		// Cached result; only CalFirstDate.build resets items, so a new firstDay set any other way
		// after the first query leaves the old dates in place.
		if (items != null)
			return;
		items = new ArrayList<ItemInfo>();
		// Nine slots: indexes 0 to 3 for the day-based doses, 4 to 8 for the yearly ones.
		Calendar[] cals = new Calendar[9];
		String[] descs = new String[9];
		String[] contents = new String[9];

		// Each entry clones firstDay before adding, so firstDay itself is never moved; for
		// example, a firstDay of the 1st plus 30 days lands 30 calendar days later across month
		// ends.
		int days = 30;
		cals[0] = (Calendar) firstDay.clone();
		cals[0].add(Calendar.DAY_OF_MONTH, days);
		descs[0] = "滴鼻免疫犬咳疫苗(出生30天)";
		contents[0] = "";

		days = 49;
		cals[1] = (Calendar) firstDay.clone();
		cals[1].add(Calendar.DAY_OF_MONTH, days);
		descs[1] = "第一次六联疫苗注射(出生7-8周)";
		contents[1] = "";

		days = 77;
		cals[2] = (Calendar) firstDay.clone();
		cals[2].add(Calendar.DAY_OF_MONTH, days);
		descs[2] = "第二次六联疫苗注射(出生11-12周)";
		contents[2] = "";

		days = 98;
		cals[3] = (Calendar) firstDay.clone();
		cals[3].add(Calendar.DAY_OF_MONTH, days);
		descs[3] = "第三次六联疫苗并注射狂犬疫苗(出生14-15周)";
		contents[3] = "";

		for (int i = 0; i <= 3; ++i) {
			items.add(new ItemInfo(cals[i], descs[i], contents[i]));
		}

		// Year offsets go through Calendar.add, so a firstDay on 29 February lands on 28 February
		// in non-leap years.
		int years = 1;
		cals[4] = (Calendar) firstDay.clone();
		cals[4].add(Calendar.YEAR, years);
		descs[4] = "六联疫苗和狂犬疫苗(每年)";
		contents[4] = "";
		years = 2;
		cals[5] = (Calendar) firstDay.clone();
		cals[5].add(Calendar.YEAR, years);
		descs[5] = "六联疫苗和狂犬疫苗(每年)";
		contents[5] = "";
		years = 3;
		cals[6] = (Calendar) firstDay.clone();
		cals[6].add(Calendar.YEAR, years);
		descs[6] = "六联疫苗和狂犬疫苗(每年)";
		contents[6] = "";
		years = 4;
		cals[7] = (Calendar) firstDay.clone();
		cals[7].add(Calendar.YEAR, years);
		descs[7] = "六联疫苗和狂犬疫苗(每年)";
		contents[7] = "";
		years = 5;
		cals[8] = (Calendar) firstDay.clone();
		cals[8].add(Calendar.YEAR, years);
		descs[8] = "六联疫苗和狂犬疫苗(每年)";
		contents[8] = "";

		// items ends up in offset order: the four day-based doses first, then years one to five.
		for (int i = 4; i <= 8; ++i) {
			items.add(new ItemInfo(cals[i], descs[i], contents[i]));
		}
	}

	public static final Parcelable.Creator<CalDogBacterinDate> CREATOR = new Parcelable.Creator<CalDogBacterinDate>() {
		public CalDogBacterinDate createFromParcel(Parcel source) {
			CalDogBacterinDate date = new CalDogBacterinDate();
			date.cloneFromParcel(source);
			return date;
		}

		public CalDogBacterinDate[] newArray(int size) {
			return new CalDogBacterinDate[size];
		}
	};
}
