/*
 * Opens an AlertDialog with two cyclic wheels, years 1900–2049 and months 1–12, preset from the
 * given year and month. When the user confirms, it reports the chosen pair to the callback; cancel
 * only dismisses. Wheel selections are zero-based indexes, so offsets of 1900 and 1 convert
 * between index and value in both directions.
 */
package com.obvarex.calendar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvarex.ui.widget.WheelNumericAdapter;
import com.obvarex.ui.widget.WheelView;

public class MonthDialog {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private Context ctx;
	/**
	 * Set by show and read by the confirm button. Each call to show also rebuilds both wheels.
	 */
	private OnMonthSelector monthListener;

	public interface OnMonthSelector {
		public void onSelect(int year, int month);
	}

	public MonthDialog(Context context) {
		this.ctx = context;
	}

	public void show(Context context, int curYear, int curMonth, final OnMonthSelector onMonthListener) {
		this.monthListener = onMonthListener;

		AlertDialog ad = new AlertDialog.Builder(context).create();

		ad.setTitle("请选择月份");
		ad.setView(buildView(curYear, curMonth));
		ad.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Converts indexes back to values: year index 124 gives 2024, and month index 2
				// gives 3.
				int newYear = 1900 + yearWheel.getSelection();
				int newMonth = 1 + monthWheel.getSelection();
				dialog.dismiss();
				monthListener.onSelect(newYear, newMonth);
			}
		});
		ad.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}

	private View buildView(int curYear, int curMonth) {
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		yearWheel = new WheelView(ctx);
		yearWheel.setAdapter(new WheelNumericAdapter(ctx, 1900, 2049, "%04d"));
		yearWheel.setCyclic(true);
		yearWheel.setVisibleItems(3);
		yearWheel.setHintString("年");
		// Reverses the confirm offsets. It expects curYear within 1900..2049, the adapter's range.
		yearWheel.setSelection(curYear - 1900);

		layout.addView(yearWheel);
		
		monthWheel = new WheelView(ctx);
		monthWheel.setAdapter(new WheelNumericAdapter(ctx, 1, 12, "%02d"));
		monthWheel.setCyclic(true);
		monthWheel.setVisibleItems(3);
		monthWheel.setHintString("月");
		monthWheel.setSelection(curMonth - 1);

		layout.addView(monthWheel);
		
		return layout;
	}
}
