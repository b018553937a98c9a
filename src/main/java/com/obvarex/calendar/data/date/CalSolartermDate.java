/*
 * Represents a reminder that recurs yearly on one solar term, identified by id. The id is the
 * whole persisted state: save writes it as a decimal string and build parses it back, while the
 * parcel form stores type, loop and that string. Occurrences are found by asking SolarTerm for the
 * term's date year by year. When the "bool_taoism" setting is on, range queries add festival
 * entries for two of the terms.
 */
package com.obvarex.calendar.data.date;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.SolarTerm;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CalSolartermDate extends CalDate
{
    //parcelable
    public static final Parcelable.Creator<CalSolartermDate> CREATOR = new Parcelable.Creator<CalSolartermDate>() {

        public CalSolartermDate createFromParcel(Parcel p)
        {
            // The id passed here is replaced when cloneFromParcel calls build with the parceled
            // string.
            CalSolartermDate cd = new CalSolartermDate(0);
            cd.cloneFromParcel(p);
            return cd;
        }

        public CalSolartermDate[] newArray(int size) {
            return new CalSolartermDate[size];
        }
    };

    private static final long serialVersionUID = 2793234735326529995L;

    private int id;

    public CalSolartermDate(int id)
    {
        type = CAL_DATE_SOLARTERM;
        // fixed type
        loop = new TimeUnitNum(TimeUnitNum.TIMEUNIT_YEAR,1);
        this.id = id;
    }

    @Override
    public void build(String s)
    {
        // Integer.valueOf throws NumberFormatException for non-numeric text, so the input must be
        // a string in the form save produces.
        id = Integer.valueOf(s);
    }

    @Override
    public String save()
    {
        return id+"";
    }
    @Override
    public CalDate deepClone() {
        return new CalSolartermDate(id);
    }

    @Override
    public String getDesc()
    {
        // The displayed ordinal is one less than id and wraps below 1: id 5 gives "第4个节气", while
        // id 1 gives 0 + 24 = "第24个节气".
        int num = id-1;
        if(num < 1)
            num+=24;
        return "第" + num + "个节气";
    }

    @Override
    public List<TimeSet> getTimeByRange(Calendar firstDay, Calendar lastDay,
            boolean first)
    {
        List<TimeSet> timelist = new LinkedList<TimeSet>();

        int year = firstDay.get(Calendar.YEAR);
        Calendar c = SolarTerm.getCalendar(year, id);
        while(!Solar.after(c,lastDay)){
            // add check
            Calendar lc = (Calendar) c.clone();
            Solar.setLastTime(lc);
            // A term that is already past for firstDay is skipped by moving to next year's term
            // without adding an entry.
            if(Solar.before(lc,firstDay)) {
                year++;
                c=SolarTerm.getCalendar(year, id);
                continue;
            }

            timelist.add(new TimeSet(c));

            //for special datetime of some solarterms
            if(!first)
                specialProc(timelist,c);
            if(first || lastDay == null)
                break;

            ++year;
            c = SolarTerm.getCalendar(year, id);
        }
        return timelist;
    }

    /**
     * process solarterm's onday time number
     */
    private void specialProc(List<TimeSet> timeList,Calendar startTime){
        boolean isTaoism = Config.booleanRestore(ZygCalApp.ctx, "bool_taoism");
        TimeSet ts = null;
        switch(id){
        // Ids 11 and 23 get an extra entry at the same time as the term, with a festival label in
        // desc.
        case 11:
            if(!isTaoism)
                break;
            ts = new TimeSet(startTime);
            ts.desc = "灵宝天尊诞(道)";
            timeList.add(ts);
            break;
        case 23:
            if(!isTaoism)
                break;
            ts = new TimeSet(startTime);
            ts.desc = "元始天尊诞(道)";
            timeList.add(ts);
            break;
        }

    }

    @Override
    public TimeSet getNextTime(Calendar time)
    {
        int year = time.get(Calendar.YEAR);
        Calendar c = SolarTerm.getCalendar(year, id);
        // This year's term is tried first, then next year's if this year's has passed. If both are
        // before time, a warning is logged and null is returned.
        if(c.before(time))
            c = SolarTerm.getCalendar(year+1, id);
        if(c.before(time)){
            LogAdapter.w("get solarterm next time failed.");
            return null;
        }
        return new TimeSet(c);
    }


    @Override
    public void setup(Context ctx){}


    @Override
    public void execDone(ZygCalData calDB,CalItem item,Calendar time){}


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match cloneFromParcel, which reads type, loop.num, loop.unit and
        // then the id string.
        out.writeInt(type);
        out.writeInt(loop.num);
        out.writeInt(loop.unit);
        out.writeString(save());
    }

    public void cloneFromParcel(Parcel in)
    {
        type = in.readInt();
        loop.num = in.readInt();
        loop.unit = in.readInt();
        build(in.readString());
    }

    @Override
    public boolean canSkip()
    {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
