/*
 * Produces the yearly 伏 and 九 marker days as TimeSets. getTimeByRange walks each calendar year of
 * the range, asks getItems for that year's markers and keeps those between s and e. getItems
 * places the three 伏 days by counting from the first 庚 day after two solar terms, which
 * getFirstGen finds from the Almanac day value, and places the 九 days at nine-day steps from a
 * winter solstice. Instances hold no date settings of their own, so save writes an empty string
 * and build ignores its input, while the Parcel methods still carry type and loop.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.util.Almanac;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.SolarTerm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CalFujiuDate extends CalDate{
	/**
	 * createFromParcel starts from a default instance and lets cloneFromParcel overwrite type and
	 * loop, so the read order there has to match writeToParcel.
	 */
	public static final Parcelable.Creator<CalFujiuDate> CREATOR = new Parcelable.Creator<CalFujiuDate>(){   
	    public CalFujiuDate createFromParcel(Parcel source) { 
	    	CalFujiuDate date = new CalFujiuDate(); 
	    	date.cloneFromParcel(source);
	    	return date;   
	    }   
	    public CalFujiuDate[] newArray(int size) {   
	        return new CalFujiuDate[size];   
	    }               
	};
	
	/**
	 * One computed marker: its date, short name and explanatory text, copied into a TimeSet by
	 * getTimeByRange.
	 */
	private class ItemInfo{
		public Calendar cal;
		public String desc;
		public String content;
		
		ItemInfo(Calendar c, String d, String co){
			cal = c;
			desc = d;
			content = co;
		}
	}
	
	public CalFujiuDate(){
		super();
		type = CAL_DATE_FUJIU;
		// The markers repeat once per year.
		loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_YEAR, 1);
	}
	
	@Override
	public CalDate deepClone() {
		return new CalFujiuDate();
	}
	
	@Override
	public String save() {
		return "";
	}

	@Override
	public void build(String s) {
	}


	@Override
	public void setup(Context c) {
	}

	@Override
	public void execDone(ZygCalData zcd, CalItem item, Calendar c) {
		
	}

	@Override
	public String getDesc() {
		return "伏九天";
	}
	
	@Override
	public List<TimeSet> getTimeByRange(Calendar s, Calendar e,
			boolean getFirstTimeOnly) {
		List<TimeSet> range = new LinkedList<TimeSet>();
		int sy = s.get(Calendar.YEAR);
		// With no end date, only the start year is scanned.
		int ey = sy;
		if(e != null){
			ey = e.get(Calendar.YEAR);
		}
		// getItems(y) keeps each 九 marker in the year its date falls in, so walking the years once
		// covers the range without repeating a marker.
		for(int i = sy; i<=ey; i++){
			List<ItemInfo> items = getItems(i);
			if(items != null){
				for(ItemInfo item : items){
					// Both ends are inclusive: a marker dated exactly on s or e is kept.
					if(!Solar.before(item.cal, s) && !Solar.after(item.cal, e)){
						TimeSet time = new TimeSet(item.cal);
						time.desc = item.desc;
						time.content = item.content;
						range.add(time);
					}
				}
			}
		}
		return range;
	}

	@Override
	public TimeSet getNextTime(Calendar c) {
		return null;
	}

	private List<ItemInfo> getItems(int y){
		List<ItemInfo> ret = new ArrayList<ItemInfo>();
		//夏至
		Calendar d = SolarTerm.getCalendar(y, 11);
		int day = getFirstGen(d);
		Calendar t = (Calendar) d.clone();
		// The first 庚 day is at offset day and each later one comes 10 days on, so +20 is the
		// third and +30 the fourth. For example, day = 3 puts 初伏 23 days and 中伏 33 days after the
		// term.
		t.add(Calendar.DAY_OF_MONTH, day+20);
		ret.add(new ItemInfo(t, "初伏", "夏至后第三个庚日开始为头伏（初伏），真正暑天的开始。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, day+30);
		ret.add(new ItemInfo(t, "中伏", "夏至后第四个庚日为中伏（二伏）。"));
		//立秋
		d = SolarTerm.getCalendar(y, 14);
		day = getFirstGen(d);
		t = (Calendar) d.clone();
		// Offset day alone is the first 庚 day on or after 立秋, since getFirstGen can return 0.
		t.add(Calendar.DAY_OF_MONTH, day);
		ret.add(new ItemInfo(t, "末伏", "立秋后第一个庚日为末伏（三伏）。"));
		//冬至
		d = SolarTerm.getCalendar(y, 23);
		
		// 一九 starts on this year's solstice itself.
		t = (Calendar) d.clone();
		ret.add(new ItemInfo(t, "一九", "黄河中下游：一九二九不出手；\n江南：一九二九，相逢不出手。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 9);
		// If nine days after the solstice has already moved into January, this 二九 is skipped here
		// and the next year's call adds it through the previous-solstice branch below.
		if(t.get(Calendar.YEAR) == y){
			ret.add(new ItemInfo(t, 
					"二九", "黄河中下游：一九二九不出手；\n" +
					"江南：一九二九，相逢不出手。"));
		}
		// From here on the counts start at last year's solstice, because 二九 in January and 三九
		// through 九九 (+18 to +72 days) land in year y.
		d = SolarTerm.getCalendar(y-1, 23);
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 9);
		if(t.get(Calendar.YEAR) > y - 1){
			ret.add(new ItemInfo(t, 
					"二九", "黄河中下游：一九二九不出手；\n" +
					"江南：一九二九，相逢不出手。"));
		}
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 18);
		ret.add(new ItemInfo(t, 
				"三九", "黄河中下游：三九四九冰上走；\n" +
				"江南：三九二十七，篱头吹篥。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 27);
		ret.add(new ItemInfo(t, 
				"四九", "黄河中下游：三九四九冰上走；\n" +
				"江南：四九三十六，夜眠如露宿。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 36);
		ret.add(new ItemInfo(t, 
				"五九", "黄河中下游：五九六九沿河望柳；\n" +
				"江南：五九四十五，太阳开门户。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 45);
		ret.add(new ItemInfo(t, 
				"六九", "黄河中下游：五九六九沿河望柳；\n" +
				"江南：六九五十四，贫儿争意气。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 54);
		ret.add(new ItemInfo(t, 
				"七九", "黄河中下游：七九河开；\n" +
				"江南：七九六十三，布纳担头担。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 63);
		ret.add(new ItemInfo(t, 
				"八九", "黄河中下游：八九雁来；\n" +
				"江南：八九七十二，猫犬寻阴地。"));
		t = (Calendar) d.clone();
		t.add(Calendar.DAY_OF_MONTH, 72);
		ret.add(new ItemInfo(t, 
				"九九", "黄河中下游：九九加一九，耕牛遍地走；\n" +
				"江南：九九八十一，犁耙一齐出。"));
		return ret;
	}
	
	/**
	 * 获取第一个庚日相对于节气日的偏移
	 */
	private int getFirstGen(Calendar c){
		int a = Almanac.getDateAlmanac(c);
		// A negative value is moved into 1..60 before the ones digit is taken. For example, -13 %
		// 60 is -13, plus 60 gives 47, and the ones digit is 7.
		a = a<0 ? (a%60+60) : a;
		a = a%10;
		// Returns the number of days until the ones digit next reaches 6, in the range 0..9. For
		// example, a = 6 gives 0, a = 3 gives 3 and a = 7 gives 9.
		return a > 6 ? (16 - a) : (6 - a);
	}

	@Override
	public boolean canSkip() {
		return false;
	}

	@Override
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
	 * Reads in the same order writeToParcel writes: type, loop number, loop unit, then the save
	 * string.
	 */
	public void cloneFromParcel(Parcel src){
		type = src.readInt();
		loop.num = src.readInt();
		loop.unit = src.readInt();
		this.build(src.readString());
	}
}
