/*
 * Shows a dialog with three cyclic wheels for year, month and day, and reports the chosen date to
 * a callback when 确定 is pressed. buildView creates the wheels and stores them in fields, and the
 * 确定 handler reads them back later. When the year or month wheel turns, the listener resizes the
 * day wheel to that month's day count.
 */
package com.obvarex.calendar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.widget.WheelNumericAdapter;
import com.obvarex.ui.widget.WheelSolarDayAdapter;
import com.obvarex.ui.widget.WheelView;

/**
 * Year/month/day picker, like MonthDialog with a day wheel. 确定 reports the day once as a solar
 * TrueDay; cancelling reports nothing.
 */
public class DayDialog {

	/**
	 * Set by buildView and read by the 确定 handler and the wheel listener, so they always refer to
	 * the wheels of the most recently shown dialog.
	 */
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private Context ctx;

	public interface OnDaySelector {
		public void onSelect(TrueDay td);
	}

	public DayDialog(Context context) {
		this.ctx = context;
	}

	// 月份从1开始
	public void show(int curYear, int curMonth, int curDay, final OnDaySelector onDayListener) {
		// A new dialog and new wheels are built on each call; nothing carries over from an earlier
		// call.
		AlertDialog ad = new AlertDialog.Builder(ctx).create();

		ad.setTitle("请选择日期");
		ad.setView(buildView(curYear, curMonth, curDay));
		ad.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Day position 0 is "最后一天", which TrueDay resolves to the month's last day.
				TrueDay td = new TrueDay(1, 1900 + yearWheel.getSelection(),
						1 + monthWheel.getSelection(), dayWheel.getSelection(), 0, 0, 0);
				// Dismissing before the callback means the callback can open another dialog
				// without this one still on screen.
				dialog.dismiss();
				onDayListener.onSelect(td);
			}
		});
		ad.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}

	private View buildView(int curYear, int curMonth, int curDay) {
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		yearWheel = new WheelView(ctx);
		// The wheel covers 1900 to 2049, so position = year - 1900 (2024 is position 124) and 1900
		// + position turns it back into a year.
		yearWheel.setAdapter(new WheelNumericAdapter(ctx, 1900, 2049, "%04d"));
		yearWheel.setCyclic(true);
		yearWheel.setVisibleItems(3);
		yearWheel.setHintString("年");
		yearWheel.setSelection(curYear - 1900);
		yearWheel.setWheelListener(listener);
		layout.addView(yearWheel);

		monthWheel = new WheelView(ctx);
		monthWheel.setAdapter(new WheelNumericAdapter(ctx, 1, 12, "%02d"));
		monthWheel.setCyclic(true);
		monthWheel.setVisibleItems(3);
		monthWheel.setHintString("月");
		// Month positions are 0-based while months are 1-based, so month 3 sits at position 2.
		monthWheel.setSelection(curMonth - 1);
		monthWheel.setWheelListener(listener);
		layout.addView(monthWheel);

		dayWheel = new WheelView(ctx);
		// The day adapter is sized from the starting year and month; the listener below resizes it
		// when either wheel moves.
		dayWheel.setAdapter(new WheelSolarDayAdapter(ctx, Solar.getMonthDays(curYear, curMonth)));
		dayWheel.setCyclic(true);
		dayWheel.setVisibleItems(3);
		dayWheel.setHintString("日");
		// Day wheel position = day of month.
		dayWheel.setSelection(curDay);
		layout.addView(dayWheel);

		return layout;
	}

	// 年或月变化时，重新计算当月天数
	private WheelView.OnWheelListener listener = new WheelView.OnWheelListener() {
		public void onItemClicked(WheelView wheel, int part) {
		}

		// Both wheels are read again whatever moved, so the day count always matches the current
		// pair. The day wheel has no listener, so turning it never triggers this.
		public void onChanged(WheelView wheel, int oldPos, int newPos) {
			int days = Solar.getMonthDays(yearWheel.getSelection() + 1900,
					monthWheel.getSelection() + 1);
			((WheelSolarDayAdapter) dayWheel.getAdapter()).change(days);
			dayWheel.invalidate();
		}
	};
}
