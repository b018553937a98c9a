/*
 * Action that frees memory through MemUtils and shows a toast with the amount freed and the memory
 * now available. It has no settings, so build ignores its input, save returns an empty string and
 * the parcel carries only the type code. The item is marked done before cleaning starts.
 */
package com.obvarex.calendar.data.action;

import android.content.Context;
import android.os.Parcel;
import android.text.format.Formatter;

import com.zentezo.util.HintUtils;
import com.zentezo.util.MemUtils;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;

import java.util.Calendar;

public class CalMemAction extends CalAction {

	private static final long serialVersionUID = -3355974737654025488L;
	
	public CalMemAction (){
		type = CAL_ACTION_MEM_CLEAN;
	}

	@Override
	public void build(String s) {

	}

	@Override
	public String save() {
		return "";
	}

	@Override
	public CalAction deepClone() {
		return new CalMemAction();
	}

	@Override
	public void execute(Context ctx, ZygCalData calendar, CalItem item, Calendar nextdate) {

		item.execDone(calendar, nextdate);

		// Measures available memory before and after cleaning so the difference can be reported.
		long availBefore = MemUtils.getAvailMemory(ctx);

		MemUtils.clean(ctx);

		long availAfter = MemUtils.getAvailMemory(ctx);
		// Clamps the result so the freed amount is never negative. For example, 500 MB before and
		// 480 MB after reports 0 freed and 500 MB available.
		if (availAfter < availBefore)
			availAfter = availBefore;

		// Formatter.formatFileSize formats both values as human-readable sizes.
		String message = "为你释放了" + Formatter.formatFileSize(ctx, availAfter - availBefore) +
				"内存\n" +
				"当前可用内存为" + Formatter.formatFileSize(ctx, availAfter);

		HintUtils.showToast(ctx,message);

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

	/**
	 * build ignores the string, so only type is restored from the parcel.
	 */
	public void cloneFromParcel(Parcel source) {
		type = source.readInt();
		build(source.readString());
	}

	public static final Creator<CalMemAction> CREATOR = new Creator<CalMemAction>() {
		@Override
		public CalMemAction createFromParcel(Parcel source) {
			CalMemAction item = new CalMemAction();
			item.cloneFromParcel(source);
			return item;
		}

		@Override
		public CalMemAction[] newArray(int size) {
			return new CalMemAction[size];
		}
	};
}
