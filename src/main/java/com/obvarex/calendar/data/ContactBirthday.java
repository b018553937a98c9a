/*
 * Carries one contact's birthday, made of a title, a date and two flags, across Android Parcels.
 * writeToParcel stores the date as a string through Solar and the booleans as 1 or 0. CREATOR
 * rebuilds an object by reading the fields back in the same order.
 */
package com.obvarex.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvarex.calendar.util.Solar;

import java.util.Calendar;

public class ContactBirthday implements Parcelable {

	public String title;
	
	public Calendar cal;
	
	public boolean	isSolar;

	public boolean	enable;
	
	public ContactBirthday(String title, Calendar cal) {
		super();
		this.title = title;
		this.cal = cal;
		// New instances default to solar and enabled, and the parcel read then overwrites both.
		isSolar = true;
		enable = true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(Solar.Cal2String(cal));
		dest.writeInt(isSolar ? 1 : 0);
		dest.writeInt(enable ? 1 : 0);
	}
	
	/**
	 * The reads must follow the exact order of writeToParcel: title, date string, isSolar, enable.
	 * Reordering either side shifts every later field.
	 */
	public void cloneFromParcel(Parcel in) {
		title = in.readString();
		cal = Solar.String2Cal(in.readString());
		isSolar = (1 == in.readInt());
		enable = (1 == in.readInt());
	}
	
	public static final Parcelable.Creator<ContactBirthday> CREATOR = new Parcelable.Creator<ContactBirthday>() {

		@Override
		public ContactBirthday createFromParcel(Parcel in) {
			// Starts from null title and date, which cloneFromParcel then replaces with the
			// parcelled values.
			ContactBirthday ret = new ContactBirthday(null, null);
			ret.cloneFromParcel(in);
			return ret;
		}

		@Override
		public ContactBirthday[] newArray(int size) {
			return new ContactBirthday[size];
		}
	};
	
}
