/*
 * Action that announces the time aloud by queuing raw sound clips and playing them one after
 * another. execute marks the item done, builds the list from the next date or the current time,
 * then starts an AudioPlayer on the first clip. For each later clip, onAudioResponse advances idx
 * and starts a new player. ctx, items, idx and audioPlayer are shared between execute and that
 * callback, so a new execute resets them and restarts the sequence. Nothing is saved, so build,
 * save and setup are empty.
 */
package com.obvarex.calendar.data.action;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.zentezo.util.AudioItem;
import com.zentezo.util.AudioPlayer;
import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.ZygCalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalTellTimeAction extends CalAction {

	/**
	 * Hour clips indexed 0 to 12, for the 12-hour value spoken after the period of day.
	 */
	private static int[] reshours = { R.raw.t0, R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4,
			R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9, R.raw.t10, R.raw.t11, R.raw.t12 };

	/**
	 * Digit clips 0 to 9, for the units digit of the minute.
	 */
	private static int[] resnums = { R.raw.t0, R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5,
			R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9 };

	/**
	 * Tens clips for 10 to 50, indexed by the tens digit minus one.
	 */
	private static int[] restens = { R.raw.t10, R.raw.t20, R.raw.t30, R.raw.t40, R.raw.t50 };

	private Context ctx;
	private List<AudioItem> items;
	private int idx;
	private AudioPlayer audioPlayer;

	/**
	 * These lookups do no range check: h must be 0 to 12, a digit 0 to 9 and a tens index 0 to 4,
	 * which execute keeps.
	 */
	private static int getResIdByHour(int h) {
		return reshours[h];
	}

	private static int getResIdByNum(int n) {
		return resnums[n];
	}

	private static int getResIdByTen(int n) {
		return restens[n];
	}

	public CalTellTimeAction() {
		type = CAL_ACTION_TELL_TIME;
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
		return new CalTellTimeAction();
	}

	@Override
	public void execute(Context ctx, ZygCalData calendar, CalItem item, Calendar nextdate) {

		item.execDone(calendar, nextdate);

		this.ctx = ctx;

		// Resets the queue so a repeated execute starts again from the first clip.
		idx = 0;
		if (items != null) {
			items.clear();
			items = null;
		}

		Calendar c;
		// Without a next date, the current time is announced.
		if (nextdate == null)
			c = Calendar.getInstance();
		else
			c = nextdate;

		items = new ArrayList<AudioItem>();

		AudioItem audioItem;

		audioItem = new AudioItem(R.raw.timenow);
		items.add(audioItem);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Picks the period-of-day clip: before 6 uses mid, 6 to 12 am, 13 to 17 pm, and 18 onward
		// em. Every hour from 0 to 23 matches one branch.
		if (hour >= 0 && hour < 6)
			audioItem = new AudioItem(R.raw.mid);
		else if (hour >= 6 && hour <= 12)
			audioItem = new AudioItem(R.raw.am);
		else if (hour > 12 && hour < 18)
			audioItem = new AudioItem(R.raw.pm);
		else if (hour >= 18)
			audioItem = new AudioItem(R.raw.em);
		items.add(audioItem);

		// Converts the hour to 12-hour form for the hour clip; 12 stays 12 and 0 stays 0.
		if (hour > 12)
			hour -= 12;

		audioItem = new AudioItem(getResIdByHour(hour));
		items.add(audioItem);

		audioItem = new AudioItem(R.raw.hour);
		items.add(audioItem);

		int min = c.get(Calendar.MINUTE);
		// A whole hour speaks no minutes. For example, 14:37 queues timenow, pm, t2, hour, t30
		// (tens digit 3 minus 1 gives index 2), t7 and min. At 14:05 the tens digit is 0, so only
		// t5 and min follow.
		if (min != 0) {
			int tens = min / 10;
			if (tens > 0) {
				tens--;
				audioItem = new AudioItem(getResIdByTen(tens));
				items.add(audioItem);
			}

			int rest = min % 10;
			// Round tens such as 40 skip the units clip.
			if (rest > 0) {
				audioItem = new AudioItem(getResIdByNum(rest));
				items.add(audioItem);
			}

			audioItem = new AudioItem(R.raw.min);
			items.add(audioItem);
		}

		audioPlayer = new AudioPlayer(this.ctx, items.get(idx));
		audioPlayer.play(onAudioResponse);
	}

	// Plays the queued clips one after another
	private AudioPlayer.OnAudioResponse onAudioResponse = new AudioPlayer.OnAudioResponse() {

		@Override
		public void onResponse(Uri uri, boolean isPlaySucc, String err) {

			// Each finished clip, whether or not it played successfully, starts the next one.
			// Playback stops after the last clip.
			if (idx < items.size() - 1) {
				idx++;

				audioPlayer = new AudioPlayer(ctx, items.get(idx));
				audioPlayer.play(onAudioResponse);
			}
		}
	};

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

	public static final Creator<CalTellTimeAction> CREATOR = new Creator<CalTellTimeAction>() {
		@Override
		public CalTellTimeAction createFromParcel(Parcel source) {
			CalTellTimeAction item = new CalTellTimeAction();
			item.cloneFromParcel(source);
			return item;
		}

		@Override
		public CalTellTimeAction[] newArray(int size) {
			return new CalTellTimeAction[size];
		}
	};
}
