/*
 * Action that turns airplane mode on or off according to its enter flag. Setting the flag through
 * change also sets type to the enter or leave code. The flag is the whole saved and parceled
 * state, written as "true" or "false". On execute the action first marks the item done, then
 * writes the airplane-mode system setting and broadcasts the change only when the current state
 * differs from the wanted one.
 */
package com.obvarex.calendar.data.action;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;

import java.util.Calendar;

public class CalFlyAction extends CalAction {

	public CalFlyAction(boolean isEnter) {
		change(isEnter);
	}

	private static final long serialVersionUID = 4419955787616017122L;
	
	private boolean isEnter;
	
	/**
	 * Keeps type and isEnter in step; the constructor routes through here.
	 */
	public void change(boolean isEnter){
		
		if(isEnter){
			type = CAL_ACTION_FLYMODE_ENTER;
		}
		else{
			type = CAL_ACTION_FLYMODE_LEAVE;
		}
		
		this.isEnter=isEnter;
	}

	@Override
	public void build(String s) {
		
		// Restores only isEnter; type keeps its earlier value, which cloneFromParcel has already
		// read from the parcel. Any text other than "true" (ignoring case) gives false.
		isEnter = Boolean.parseBoolean(s);
	}

	@Override
	public String save() {
		
		return ""+isEnter;
	}

	@Override
	public CalAction deepClone() {
		
		return new CalFlyAction(isEnter);
	}

	@Override
	public void execute(Context ctx, ZygCalData calendar, CalItem item, Calendar nextdate) {
		
		// Marks the item done before the mode check, so this happens even when no change is
		// needed.
		item.execDone(calendar, nextdate);
		
		boolean isAirplaneModeOn=isAirplaneModeOn(ctx);

		// Skips the change when the setting already matches: entering while the mode is on, or
		// leaving while it is off.
		if(isEnter&&isAirplaneModeOn ||!isEnter&&!isAirplaneModeOn){
			return;
		}
		
	    // Change the system setting
	    Settings.System.putInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnter?1:0);
	    // Broadcast the change
	    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    // The state extra carries the new mode.
	    intent.putExtra("state", isEnter);
	    ctx.sendBroadcast(intent);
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

	public static final Parcelable.Creator<CalFlyAction> CREATOR = new Parcelable.Creator<CalFlyAction>() {
		@Override
		public CalFlyAction createFromParcel(Parcel source) {
			// cloneFromParcel then overwrites type and isEnter from the parcel.
			CalFlyAction item = new CalFlyAction(true);
			item.cloneFromParcel(source);
			return item;
		}

		@Override
		public CalFlyAction[] newArray(int size) {
			return new CalFlyAction[size];
		}
	};
	
	/**
	 * Reads the setting with 0 as the default, so a missing value counts as off.
	 */
	public static boolean isAirplaneModeOn(Context ctx){
		
        return Settings.System.getInt(ctx.getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
