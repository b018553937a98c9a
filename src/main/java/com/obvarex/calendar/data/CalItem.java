/*
 * Model of one calendar item: title, content, a CalDate, an optional CalAction and state flags.
 * The can* and is* checks derive what the UI may do from those flags and the date type. Sorting
 * uses the next occurrence after the shared static calSortBase. writeToParcel and cloneFromParcel
 * move the fields in one fixed order. revert clears the date's skip and trigger state, then
 * reports the item through MessageSender as done or updated.
 */
package com.obvarex.calendar.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.date.CalDate;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.ui.Theme;

import java.util.Calendar;

public class CalItem implements Parcelable
{

	/**
	 * Only isPublic is set here; id comes from the static counter, and the other fields take their
	 * declared defaults.
	 */
	public CalItem(boolean isPublic)
	{
		this.isPublic = isPublic;
	}

	/**
	 * Solar term and countdown items are refused; every other date type, including a null date,
	 * may be saved.
	 */
	public boolean canSave()
	{
		if (isSolarterm())
		{
			return false;
		}
		if (isCountdownEvent())
		{
			return false;
		}
		return true;
	}

	public boolean isSolarterm()
	{
		return (date != null && this.date.type == CalDate.CAL_DATE_SOLARTERM);
	}

	public boolean isFujiu()
	{
		return (date != null && this.date.type == CalDate.CAL_DATE_FUJIU);
	}

	public boolean isCountdownEvent()
	{
		return (date != null && this.date.type == CalDate.CAL_DATE_COUNTDOWN);
	}

	public boolean isDoneEvent()
	{
		return this.isDone;
	}

	/**
	 * Public items never show a time; for the rest, date must be non-null because it is used
	 * without a check.
	 */
	public boolean showTime()
	{
		if (this.isPublic)
		{
			return false;
		}

		return this.date.showTime();
	}

	public boolean canAlarm()
	{
		// Alarms need an enabled item and an action whose type is not CAL_ACTION_NONE.
		return (!isDisable && action != null && action.type != CalAction.CAL_ACTION_NONE);
	}

	public boolean canDelete()
	{
		return !isPublic;
	}

	public boolean canUpdate()
	{
		// 场景1003的事件完成后仍可修改
		return !isPublic && (!isDoneEvent() || scene == CalScene.SCENE_ACTION_RECORD);
	}

	public boolean canClone()
	{
		return !isSolarterm();
	}

	/**
	 * Public, done or disabled items cannot be skipped; otherwise the date type decides.
	 */
	public boolean canSkip()
	{
		if (isPublic || isDoneEvent() || isDisable)
		{
			return false;
		}
		return this.date.canSkip();
	}

	/**
	 * Only a date with a trigger set can be reverted, which is what revert clears.
	 */
	public boolean canRevert()
	{
		return this.date != null && this.date.trigger != null;
	}

	public boolean canTestExec()
	{
		return this.action != null && this.action.type != CalAction.CAL_ACTION_NONE;
	}

	/**
	 * The first matching rule wins: solar term or fujiu, then done, disabled, important, else the
	 * date's own colour. For example, an item both done and important gets colorDone.
	 */
	public int getTitleColor()
	{
		if (isSolarterm() || isFujiu())
		{
			return Theme.colorSolarTerm;
		}

		if (this.isDoneEvent())
		{
			return Theme.colorDone;
		}

		if (isDisable)
		{
			return Theme.colorDisable;
		}

		if (isImportant)
		{
			return Theme.colorImportant;
		}

		return this.date.getColor();
	}

	public int getResIcon()
	{
		return CalScene.getIconByScene(scene);
	}

	/**
	 * With description "Mon" and content "Meet", the result is "Mon Meet"; empty content gives
	 * just "Mon".
	 */
	public String getTimeContentString()
	{
		if (date == null)
		{
			return "无日期";
		}

		if (TextUtils.isEmpty(content))
		{
			return date.getDesc();
		}
		else
		{
			return new StringBuilder(date.getDesc()).append(" ").append(content).toString();
		}
	}

	/**
	 * Disabled items sort after enabled ones. When both share a state, the earlier next time after
	 * calSortBase comes first, so calSortBase must be set before sorting. Example: enabled against
	 * disabled gives 0 < 1, so -1.
	 */
	public int compareTo(CalItem another)
	{
		int thisWeight = this.isDisable ? 1 : 0;
		int anotherWeight = another.isDisable ? 1 : 0;

		if (thisWeight < anotherWeight)
		{
			return -1;
		}
		else if (thisWeight > anotherWeight)
		{
			return 1;
		}

		TimeSet thisTime = this.getNextTime(CalItem.calSortBase);
		TimeSet anotherTime = another.getNextTime(CalItem.calSortBase);

		// An item with no next time sorts after one that has a next time; two without are equal.
		if (thisTime == null)
		{
			return anotherTime == null ? 0 : 1;
		}

		return thisTime.compareTo(anotherTime);
	}

	/**
	 * The returned TimeSet is stamped with this item, so a sorted list of times still leads back
	 * to its owning item.
	 */
	public TimeSet getNextTime(Calendar sinceMin)
	{
		TimeSet set = this.date.getNextTime(sinceMin);
		if (set != null)
		{
			set.item = this;
		}

		return set;
	}

	public boolean isTimeValid(Context context)
	{
		// Done items count as valid whatever their date.
		if (isDone)
		{
			return true;
		}

		return this.date.isValid(context);
	}

	/**
	 * A null time is ignored; otherwise the date type decides how the item is marked done.
	 */
	public void execDone(ZygCalData zyg, Calendar time)
	{
		if (time == null)
		{
			return;
		}

		this.date.execDone(zyg, this, time);
	}

	/**
	 * Clearing skipBegin and trigger restores the plain schedule, so the next time is recomputed
	 * from now.
	 */
	public void revert()
	{
		this.date.skipBegin = null;
		this.date.trigger = null;
		Calendar nextCal = Calendar.getInstance();
		if (this.getNextTime(nextCal) == null)
		{
			// 若不存在下一时间, 提交到后台处理
			isDone = true;
			MessageSender.getInstance(null).doneItem(this.id, nextCal);
		}
		else
		{
			MessageSender.getInstance(null).updateItem(this);
		}
	}

	public void exec()
	{

	}

	/**
	 * The item is built as public only so it can be constructed; cloneFromParcel then overwrites
	 * isPublic with the stored value.
	 */
	public final static Parcelable.Creator<CalItem> CREATOR = new Parcelable.Creator<CalItem>()
	{
		@Override
		public CalItem createFromParcel(Parcel source)

		{
			CalItem item = new CalItem(true);
			item.cloneFromParcel(source);
			return item;
		}

		@Override
		public CalItem[] newArray(int size)
		{
			return new CalItem[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Field order must match cloneFromParcel exactly, and booleans are written as 1 or 0; changing
	 * one method without the other corrupts every read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(this.id);
		dest.writeInt(this.scene);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeParcelable(this.date, 0);
		dest.writeParcelable(this.action, 0);
		dest.writeInt(this.isImportant ? 1 : 0);
		dest.writeInt(this.isShowInCur ? 1 : 0);
		dest.writeInt(this.isDisable ? 1 : 0);
		dest.writeInt(this.isDone ? 1 : 0);
		dest.writeInt(this.isPublic ? 1 : 0);
	}

	/**
	 * Any int other than 1 reads back as false.
	 */
	public void cloneFromParcel(Parcel source)
	{
		this.id = source.readLong();
		this.scene = source.readInt();
		this.title = source.readString();
		this.content = source.readString();
		this.date = source.readParcelable(CalDate.class.getClassLoader());
		this.action = source.readParcelable(CalAction.class.getClassLoader());
		this.isImportant = (source.readInt() == 1);
		this.isShowInCur = (source.readInt() == 1);
		this.isDisable = (source.readInt() == 1);
		this.isDone = (source.readInt() == 1);
		this.isPublic = (source.readInt() == 1);
	}

	private static final long serialVersionUID = -9180779794343549420L;
	public static int calendarid;
	/**
	 * Shared reference point for compareTo; every sort uses the same base.
	 */
	public static Calendar calSortBase;

	/**
	 * Each construction takes the counter's current value and advances it by one; items read from
	 * a parcel replace this id with the stored one.
	 */
	public long id = calendarid++;
	public int scene = CalScene.SCENE_DEFAULT; // 事件场景
	public String title = ""; // 事件标题
	public String content = ""; // 事件内容
	public CalDate date; // 事件日期
	public CalAction action; // 事件触发动作
	public boolean isImportant = false; // 是否为重要事件
	public boolean isShowInCur = true;
	public boolean isDisable = false; // 事件是否被禁止提醒
	public boolean isDone = false; // 事件是否已执行完成
	public boolean isPublic; // 事件是否为公共事件
}
