/*
 * Action that, when it fires, only calls execDone on the item. It has no settings, so build
 * ignores its input and setup does nothing. save returns null, and writeToParcel writes that as
 * the string.
 */
package com.obvarex.calendar.data.action;

import android.content.Context;
import android.os.Parcel;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;

import java.util.Calendar;

public class CalNoneAction extends CalAction {

	public CalNoneAction() {
		type = CAL_ACTION_NONE;
	}

	private static final long serialVersionUID = 6810091976000933670L;

	@Override
	public void build(String s) {

	}

	@Override
	public String save() {
		// Returns null rather than an empty string. writeToParcel passes it to writeString, and
		// build ignores whatever is read back.
		return null;
	}

	@Override
	public CalAction deepClone() {
		return new CalNoneAction();
	}

	@Override
	public void execute(Context ctx, ZygCalData calendar, CalItem item, Calendar nextdate) {
		// Only calls execDone with the calendar and the next date.
		item.execDone(calendar, nextdate);
	}

	@Override
	public void setup(Context ctx) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(save());
	}

	public void cloneFromParcel(Parcel source) {
		type = source.readInt();
		build(source.readString());
	}

	public static final Creator<CalNoneAction> CREATOR = new Creator<CalNoneAction>() {
		@Override
		public CalNoneAction createFromParcel(Parcel source) {
			CalNoneAction item = new CalNoneAction();
			item.cloneFromParcel(source);
			return item;
		}

		@Override
		public CalNoneAction[] newArray(int size) {
			return new CalNoneAction[size];
		}
	};
}
