/*
 * Alarm action that keeps its sound settings in an AudioItem and stores them as six
 * comma-separated fields: path, vibrate, mandatory flag, volume, increase and duration. save
 * writes that string and build parses it back in the same order. The Parcel form and the restoring
 * constructor both go through build. execute opens an alarm screen with the fired item, and setup
 * puts this instance in ZygCalApp.mAction before opening the editing screen.
 */
package com.obvarex.calendar.data.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.zentezo.util.AudioItem;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.ui.insert.AlarmActionActivity;
import com.obvarex.calendar.util.Config;

import java.util.Calendar;

public class CalAlarmAction extends CalAction {

	private static final long serialVersionUID = -4459927260775654893L;

	public AudioItem item;

	@SuppressWarnings("unused")
	public CalAlarmAction() {
		super();
		item = new AudioItem();
		type = CAL_ACTION_ALARM;
	}

	/**
	 * When needRestore is true, reads the string stored under the key defaultalarm through Config
	 * and parses it with build.
	 */
	@SuppressWarnings("unused")
	public CalAlarmAction(boolean needRestore) {
		super();
		item = new AudioItem();
		type = CAL_ACTION_ALARM;

		if (needRestore)
			build(Config.stringRestore(ZygCalApp.ctx, "defaultalarm"));
	}

	@Override
	public void build(String s) {

		// Null or empty input leaves the freshly constructed AudioItem defaults untouched.
		if (TextUtils.isEmpty(s))
			return;

		String[] split = s.split(",");

		item.path = Uri.parse(split[0]);
		// save writes a null path as the text "null", so that token maps back to a null path
		// rather than to a Uri of the word. For example, "null,1,true,80,0,30" gives path null,
		// vibrate 1, mandatoryAlarm true, volume 80, increase 0 and duration 30.
		if (split[0].compareTo("null") == 0)
			item.path = null;

		item.vibrate = Integer.valueOf(split[1]);
		item.mandatoryAlarm = Boolean.valueOf(split[2]);
		item.volume = Integer.valueOf(split[3]);
		item.increase = Integer.valueOf(split[4]);
		item.duration = Integer.valueOf(split[5]);
	}

	@Override
	public String save() {

		// The field order here must match the indexes that build reads.
		return item.path + "," +
				item.vibrate + "," +
				item.mandatoryAlarm + "," +
				item.volume + "," +
				item.increase + "," +
				item.duration;
	}
	
	@Override
	public CalAction deepClone() {
		// Copies the sound settings through AudioItem.deepClone, so the clone does not share this
		// AudioItem.
		CalAlarmAction action=new CalAlarmAction();	
		action.item=item.deepClone();
		return action;
	}

	@Override
	public void execute(Context ctx, ZygCalData calendar, CalItem item, Calendar nextdate) {

		Intent intent = new Intent(ctx, ExecuteAlarmActivity.class);

		// Passes the fired CalItem to the alarm screen; this is the parameter, not the AudioItem
		// field that it shadows.
		intent.putExtra("item", item);
		
		// The "cal" extra and the new-task flags are added only when a next date is given.
		if(nextdate !=null){
			intent.putExtra("cal", nextdate);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION|Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		ctx.startActivity(intent);
	}

	@Override
	public void setup(Context ctx) {
		// Stores this instance in a static field of the application before starting the editing
		// screen.
		ZygCalApp.mAction = this;
		Intent i = new Intent(ctx, AlarmActionActivity.class);
		ctx.startActivity(i);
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
	 * Reads the values in the order writeToParcel wrote them: type first, then the save() string.
	 */
	public void cloneFromParcel(Parcel source) {
		type = source.readInt();
		build(source.readString());
	}

	public static final Creator<CalAlarmAction> CREATOR = new Creator<CalAlarmAction>() {
		@Override
		public CalAlarmAction createFromParcel(Parcel source) {
			CalAlarmAction item = new CalAlarmAction();
			item.cloneFromParcel(source);
			return item;
		}

		@Override
		public CalAlarmAction[] newArray(int size) {
			return new CalAlarmAction[size];
		}
	};
}
