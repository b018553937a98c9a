/*
 * Models a repeating cycle of allDays days that starts at firstDay and begins with ingDays
 * menstruation days, and reports the start dates of its phases. buildDates fills dates with the
 * five phase starts of the cycle that holds the range start. getTimeByRange then steps each phase
 * forward by allDays, and getNextTime picks the earliest first hit. save and build share an
 * "allDays,ingDays,date" string, which also carries the settings through a Parcel. setup hands
 * this instance to MensesDateActivity through the static ZygCalApp.mDate.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.ui.insert.MensesDateActivity;
import com.obvarex.calendar.util.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CalMensesDate extends CalDate{
	private static final long serialVersionUID = -4252972895556501141L;
	/**
	 * The two constants together reserve 19 days at the end of each cycle. buildDates lays these
	 * out as a 10-day danger phase (5 days to ovulation, then 5 more) followed by a 9-day late
	 * safe phase.
	 */
	private static final int DANGEROUS_PERIOD = 10;
	private static final int LAST_SAFE_PERIOD = 9;
	public int allDays;
	public int ingDays;
	public Calendar firstDay;
	/**
	 * Slots 0..4 line up with getDesc(int). Slot 1 is null when there is no first safe phase, and
	 * the list is rebuilt on every getTimeByRange call.
	 */
	private List<Calendar> dates;
	
	public static final Parcelable.Creator<CalMensesDate> CREATOR = new Parcelable.Creator<CalMensesDate>(){   
        public CalMensesDate createFromParcel(Parcel source) { 
        	CalMensesDate date = new CalMensesDate(); 
        	date.cloneFromParcel(source);
        	return date;   
        }   
        public CalMensesDate[] newArray(int size) {   
            return new CalMensesDate[size];   
        }               
    };
	
	public CalMensesDate(){
		super();
		type = CAL_DATE_MENSES;
		loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_DAY, 28);
		allDays = 28;
		ingDays = 4;
		firstDay = Calendar.getInstance();
	}

	@Override
	public void build(String s) {
		String[] fields = s.split(",");
		// A non-numeric field makes Integer.valueOf throw NumberFormatException, and fewer than
		// three fields throws ArrayIndexOutOfBoundsException.
		allDays = Integer.valueOf(fields[0]);
		ingDays = Integer.valueOf(fields[1]);
		firstDay = Solar.getCalendar(fields[2]);
	}

	@Override
	public CalDate deepClone() {
		CalMensesDate days = new CalMensesDate();
		days.allDays = this.allDays;
		days.ingDays = this.ingDays;
		// The Calendar is cloned so stepping the copy's firstDay never moves the original's.
		days.firstDay = (Calendar) this.firstDay.clone();
		return days;
	}

	@Override
	public void setup(Context c) {
		ZygCalApp.mDate = this;
		Intent i = new Intent(c, MensesDateActivity.class);
		c.startActivity(i);
	}

	@Override
	public void execDone(ZygCalData zcd, CalItem item, Calendar c) {
		
	}

	@Override
	public String getDesc() {
		// For example, the defaults give "28(4)" followed by Solar's date string for firstDay.
		return allDays + "(" + ingDays + ")" + Solar.getDateStr(firstDay);
	}

	@Override
	public List<TimeSet> getTimeByRange(Calendar s, Calendar e,
			boolean getFirstTimeOnly) {
		List<TimeSet> range = new LinkedList<TimeSet>();
		buildDates(s);
		for(int i = 0;i<dates.size();i++){
			Calendar t = dates.get(i);
			if(t == null){
				continue;
			}
			// Cloning keeps the stored phase start fixed while this loop steps t one cycle at a
			// time.
			t = (Calendar) t.clone();
			while(!Solar.after(t, e)){
				if(!Solar.before(t, s)){
					TimeSet ts = new TimeSet(t);
					ts.desc = getDesc(i);
					range.add(ts);
					// With getFirstTimeOnly, each phase yields at most one entry: its first date
					// not before s.
					if(getFirstTimeOnly){
						break;
					}
				}
				t.add(Calendar.DAY_OF_MONTH, allDays);
			}
		}
		return range;
	}
	
	private String getDesc(int phase){
		switch(phase){
		case 0: return "行经期";
		case 1: return "安全期";
		case 2: return "危险期";
		case 3: return "排卵日";
		case 4: return "安全期";

		default: return "危险期";
		}
	}
	
	@Override
	public TimeSet getNextTime(Calendar c) {
		// Asks for up to one date per phase with no end bound, sorts them with TimeSet.compareTo
		// and returns the earliest.
		List<TimeSet> r = this.getTimeByRange(c, null, true);
		if(r == null || r.size() == 0){
			return null;
		}
		Collections.sort(r, new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet a, TimeSet b) {
				return a.compareTo(b);
			}
		});
		return r.get(0);
	}

	@Override
	public boolean canSkip() {
		return false;
	}
	
	private void buildDates(Calendar rangeStart){
		if(dates != null){
			dates.clear();
			dates = null;
		}
		dates = new ArrayList<Calendar>();
		Calendar t;//行经期
		t = (Calendar) firstDay.clone();
		// The loop ends only when allDays is positive. When firstDay is before rangeStart, it
		// stops at the first cycle start on or after rangeStart.
		while(t.before(rangeStart)){
			t.add(Calendar.DAY_OF_MONTH, allDays);
		}
		// t is now the first cycle start not before rangeStart. Stepping back one cycle starts
		// from the cycle holding rangeStart, so its later phases still count. If firstDay is at or
		// after rangeStart, the loop never ran and firstDay is kept.
		if(!t.equals(firstDay)){
			t.add(Calendar.DAY_OF_MONTH, 0 - allDays);
		}
		dates.add(t);
		// With the defaults, 28 - 4 - 10 - 9 = 5. The phases then start at +0, +4, +9, +14 and +19
		// days from the cycle start.
		int firstSafeDays = (allDays - ingDays - DANGEROUS_PERIOD -
				LAST_SAFE_PERIOD);
		//第一安全期
		if(firstSafeDays > 0){
			t = (Calendar) t.clone();
			t.add(Calendar.DAY_OF_MONTH, ingDays);
		}
		if(firstSafeDays > 0){
			dates.add(t);
		}else{
			dates.add(null); //无第一安全期
		}
		// The clone is needed because when firstSafeDays <= 0, t is still the Calendar stored in slot 0.
		t = (Calendar) t.clone();
		//危险期
		if(firstSafeDays > 0){
			t.add(Calendar.DAY_OF_MONTH, firstSafeDays);
		}else{
			// Here ingDays + firstSafeDays equals allDays - 19, the same offset as in the other branch. So
			// ovulation is always allDays - 14 days after the cycle start. For cycles under 19
			// days, the danger period starts before the cycle.
			t.add(Calendar.DAY_OF_MONTH, ingDays + firstSafeDays);
		}
		dates.add(t);
		t = (Calendar) t.clone();
		
		//排卵日
		t.add(Calendar.DAY_OF_MONTH, 5);
		dates.add(t);
		t = (Calendar) t.clone();
		
		//后安全期
		t.add(Calendar.DAY_OF_MONTH, 5);
		dates.add(t);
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
	 * Reads in the same order writeToParcel writes. build then parses the save string, so a Parcel
	 * holding the wrong string fails there.
	 */
	public void cloneFromParcel(Parcel src){
		type = src.readInt();
		loop.num = src.readInt();
		loop.unit = src.readInt();
		this.build(src.readString());
	}

	@Override
	public String save() {
		StringBuilder s = new StringBuilder();
		s.append(allDays);
		s.append(",").append(ingDays);
		// build reads this third field back with Solar.getCalendar, so the two formats must stay
		// in step.
		s.append(",").append(Solar.getString(firstDay));
		return s.toString();
	}
}
