/*
 * Wraps a private Calendar with a duration in seconds, an optional note and content, and a linked
 * CalItem, and exposes it with a 1-based month. Display methods build strings from Solar and Week
 * helpers, preferring this object's own content or note over the item's. rebuildInRange clips the
 * interval that starts at the instant and runs periodSecond seconds to a given window, rewriting
 * both start and period. Ordering works at whole-second granularity, and compareTo breaks ties by
 * the item's importance and then its visibility. writeToParcel and cloneFromParcel must write and
 * read the same fields in the same order.
 */
package com.obvarex.calendar.data.date;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;

import java.util.Calendar;

public class TimeSet implements Parcelable {
    /**
     * Only setCalendar(null) makes this null; toCalendar then returns null, but the other methods
     * read it without a null check.
     */
    private Calendar cal;
    public int periodSecond; // 持续时间（秒）
    public String desc; // 备注
    public String content; // 扩展描述/内容
    public CalItem item; // 对应的日程
    public TimeSet() {
        cal = Calendar.getInstance();
    }
    public TimeSet(Calendar c) {
        cal = (Calendar)c.clone();
    }
    /**
     * Takes a 1-based month and stores it zero-based; clearing milliseconds makes two objects
     * built from the same fields hold equal instants.
     */
    public TimeSet(int year, int month, int day, int hour, int minute, int sec) {
        cal = Calendar.getInstance();
        cal.set(year, month - 1, day, hour, minute, sec);
        cal.set(Calendar.MILLISECOND, 0);
    }
    public int year() {
        return cal.get(Calendar.YEAR);
    }
    public int month() {
        return cal.get(Calendar.MONTH) + 1;
    }
    public int day() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    public int hour() {
        return cal.get(Calendar.HOUR_OF_DAY);
    }
    public int minute() {
        return cal.get(Calendar.MINUTE);
    }
    public int second() {
        return cal.get(Calendar.SECOND);
    }
    public TimeSet deepClone() {
        TimeSet time = new TimeSet(cal);
        time.periodSecond = periodSecond;
        time.item = item; // 日程不做clone
        return time;
    }
    /**
     * Returns an empty string whenever there is no item, even if own content is set; otherwise it
     * uses own content, then the item's content, then the bare time string.
     */
    public String getTimeContentString() {
        if (item == null)
            return "";
        if (!TextUtils.isEmpty(this.content)) {
            return getTimeString() + " " + this.content;
        } else if (!TextUtils.isEmpty(item.content)) {
            return getTimeString() + " " + item.content;
        }
        return getTimeString();
    }

    public String getTimeString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Solar.getDateStr(cal));
        builder.append(Week.getWeekString(Week.getIdx(cal)));
        // The clock time is left out only when an item exists and its showTime() is false.
        if (item == null || item.showTime()) {
            builder.append(" ");
            builder.append(Solar.getTimeStr(cal));
        }
        return builder.toString();
    }

    /**
     * With bTimeOnly it only tests whether the start instant lies within the window and changes
     * nothing. Otherwise the start becomes the later of this and range_start, the end becomes the
     * earlier of this end and range_end, and a null range_end means no upper bound. Example: 10:00
     * with period 3600 and a window of 10:30–12:00 gives a start of 10:30, an end of 11:00 and
     * periodSecond 1800, and returns true. When the clipped start falls after the clipped end, it
     * returns false and leaves this unchanged.
     */
    public boolean rebuildInRange(TimeSet range_start, TimeSet range_end, boolean bTimeOnly) {
        if (bTimeOnly) {
            return (compareByTimeOnly(range_start) >= 0 && compareByTimeOnly(range_end) <= 0);
        }
        Calendar endCal = this.toCalendar();
        endCal.add(Calendar.SECOND, periodSecond);
        TimeSet end = new TimeSet(endCal);
        if (this.compareTo(range_start) >= 0)
            range_start = this;
        if (range_end == null || end.compareTo(range_end) <= 0)
            range_end = end;
        if (range_start.compareTo(range_end) <= 0) {
            this.cal = (Calendar)range_start.cal.clone();
            this.periodSecond = (int)((range_end.toCalendar().getTimeInMillis() - range_start.toCalendar().getTimeInMillis()) / 1000L);
            return true;
        }
        return false;
    }

    /**
     * A null argument makes this sort first. For equal seconds, both items get a rank: important
     * and public is 0, important only is 1, public only is 2, neither is 3. The lower rank sorts
     * earlier. If either item is null, the result is 0.
     */
    public int compareTo(TimeSet another) {
        if (another == null)
            return -1;
        long val = cal.getTimeInMillis() / 1000L;
        long anotherVal = another.cal.getTimeInMillis() / 1000L;
        if (val == anotherVal) {
            if (item != null && another.item != null) {
                int rank = (item.isImportant ? 0 : 2) + (item.isPublic ? 0 : 1);
                int anotherRank = (another.item.isImportant ? 0 : 2) + (another.item.isPublic ? 0 : 1);
                if (rank == anotherRank) {
                    return 0;
                }
                return (rank < anotherRank ? -1 : 1);
            }
            return 0;
        }
        return (val < anotherVal ? -1 : 1);
    }

    /**
     * Same second-level comparison as compareTo without the item tie-break, so rebuildInRange's
     * time-only test ignores item flags.
     */
    public int compareByTimeOnly(TimeSet another) {
        if (another == null)
            return -1;
        long val = cal.getTimeInMillis() / 1000L;
        long anotherVal = another.cal.getTimeInMillis() / 1000L;
        if (val == anotherVal)
            return 0;
        return (val < anotherVal ? -1 : 1);
    }

    public int offDate(TimeSet another) {
        return Solar.offDate(this.toCalendar(), another.toCalendar());
    }
    public void setCalendar(Calendar c) {
        if (c == null)
            cal = null;
        else
            cal = (Calendar)c.clone();
    }
    /**
     * Returns a copy, so callers such as rebuildInRange can add to it without moving this instant.
     */
    public Calendar toCalendar() {
        if (cal == null)
            return null;
        return (Calendar)cal.clone();
    }

    /**
     * Joins the note and the item title with "-" only when both are non-empty; otherwise either
     * one appears alone.
     */
    public String getTitle() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(desc)){
            builder.append(desc);
            if(item != null && !TextUtils.isEmpty(item.title)){
                builder.append("-");
            }
        }
        if (item != null)
            builder.append(item.title);
        return builder.toString();
    }

    public String getContent() {
        if (!TextUtils.isEmpty(content))
            return content;
        else if (item != null)
            return item.content;
        else
            return "";
    }

    /**
     * Starts from a default TimeSet, then cloneFromParcel overwrites every field it reads.
     */
    public static final Parcelable.Creator<TimeSet> CREATOR = new Parcelable.Creator<TimeSet>() {
        @Override
        public TimeSet createFromParcel(Parcel source) {
            TimeSet timeset = new TimeSet();
            timeset.cloneFromParcel(source);
            return timeset;
        }

        @Override
        public TimeSet[] newArray(int size) {
            return new TimeSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(cal);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeInt(periodSecond);
        dest.writeParcelable(item, 0);
    }

    public void cloneFromParcel(Parcel source) {
        cal = (Calendar)source.readSerializable();
        desc = source.readString();
        content = source.readString();
        periodSecond = source.readInt();
        // CalItem's class loader is needed to unmarshal the nested item.
        ClassLoader loader = CalItem.class.getClassLoader();
        item = source.readParcelable(loader);
    }
}
