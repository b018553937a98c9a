/*
 * Represents an item with no date. It reports no times and no next time, saves nothing and has a
 * zero loop. The Parcel round trip still writes and reads type and loop, and carries the null save
 * string, which build ignores.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CalNoneDate extends CalDate{
	private static final long serialVersionUID = 1582052981948405325L;

	public static final Parcelable.Creator<CalNoneDate> CREATOR = new Parcelable.Creator<CalNoneDate>(){   
        public CalNoneDate createFromParcel(Parcel source) { 
        	CalNoneDate date = new CalNoneDate(); 
        	date.cloneFromParcel(source);
        	return date;   
        }   
        public CalNoneDate[] newArray(int size) {   
            return new CalNoneDate[size];   
        }               
    };
	
	public CalNoneDate(){
		super();
		type = CAL_DATE_NONE;
		// A loop of zero units and zero count marks that nothing repeats.
		loop = new TimeUnitNum(0, 0);
	}

	@Override
	public void build(String s) {
		
	}

	@Override
	public CalDate deepClone() {
		return new CalNoneDate();
	}

	@Override
	public void setup(Context c) {	
	}

	@Override
	public void execDone(ZygCalData zcd, CalItem item, Calendar c) {
	}

	@Override
	public String getDesc() {
		return "无日期";
	}

	@Override
	public String save() {
		// writeToParcel passes this null to writeString, and build ignores whatever
		// cloneFromParcel reads back.
		return null;
	}

	@Override
	public List<TimeSet> getTimeByRange(Calendar s, Calendar e,
			boolean getFirstTimeOnly) {
		// Returns an empty list rather than null, so callers can iterate over it directly.
		return new LinkedList<TimeSet>();
	}

	@Override
	public TimeSet getNextTime(Calendar c) {
		return null;
	}

	@Override
	public boolean canSkip() {
		return false;
	}
	
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(loop.num);
		dest.writeInt(loop.unit);
		dest.writeString(this.save());
	}
	
	/**
	 * Reads in the same order writeToParcel writes: type, loop number, loop unit, then the string.
	 */
	public void cloneFromParcel(Parcel src){
		type = src.readInt();
		loop.num = src.readInt();
		loop.unit = src.readInt();
		this.build(src.readString());
	}
}
