/*
 * Shows the loop setting as a row, and on tap opens a dialog with a count wheel and a unit wheel.
 * On 确定, an actual change replaces num with a new TimeUnitNum, updates the row text and tells the
 * listener. The wheels are rebuilt on every tap and kept in fields only so the 确定 handler can read
 * them.
 */
package com.obvarex.calendar.ui.insert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;
import com.obvarex.ui.widget.WheelArrayAdapter;
import com.obvarex.ui.widget.WheelLoopNumAdapter;
import com.obvarex.ui.widget.WheelView;

/**
 * 循环类型行：显示循环描述，点击用次数和单位两个滚轮选择循环，确定且有变化时通知监听者。
 */
public class CalLoopViewItem extends BaseViewItem {
	/**
	 * Replaced, never changed in place, so a TimeUnitNum passed to the constructor stays as it
	 * was.
	 */
	private TimeUnitNum num;
	private OnCalendarLoopListener listener;
	private WheelView numWheel;
	private WheelView unitWheel;

	public interface OnCalendarLoopListener {
		public void onChanged(TimeUnitNum num);
	}

	public CalLoopViewItem(Context context, String title, TimeUnitNum num) {
		super(context, title, num.getLoopString(), Theme.colorDefault);
		this.num = num;

		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLoopDialog();
			}
		});
	}

	public void setCalendarLoopListener(OnCalendarLoopListener listener) {
		this.listener = listener;
	}

	public TimeUnitNum getUnitNum() {
		return num;
	}

	private void showLoopDialog() {
		Context ctx = getContext();
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		// 循环次数，0为无循环
		numWheel = new WheelView(ctx);
		numWheel.setAdapter(new WheelLoopNumAdapter(ctx, 30));
		numWheel.setCyclic(true);
		numWheel.setVisibleItems(3);
		// The count is used directly as the wheel position, so count 3 opens at position 3.
		numWheel.setSelection(num.num);
		layout.addView(numWheel);

		// 循环单位，年到小时，位置即单位
		unitWheel = new WheelView(ctx);
		unitWheel.setAdapter(new WheelArrayAdapter(ctx, TimeUnitNum.getLoopStrings()));
		unitWheel.setCyclic(true);
		unitWheel.setVisibleItems(3);
		// Units are converted through getIndex and getUnit, so the wheel position is never taken
		// for the unit value itself.
		unitWheel.setSelection(TimeUnitNum.getIndex(num.unit));
		layout.addView(unitWheel);

		AlertDialog ad = new AlertDialog.Builder(ctx).create();
		ad.setTitle("请选择循环类型");
		ad.setView(layout);
		ad.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int newNum = numWheel.getSelection();
				int newUnit = TimeUnitNum.getUnit(unitWheel.getSelection());
				// Pressing 确定 with both wheels unchanged does nothing, so the listener only hears
				// about real changes.
				if (newNum == num.num && newUnit == num.unit) {
					return;
				}
				num = new TimeUnitNum(newUnit, newNum);
				change(num.getLoopString(), Theme.colorDefault);
				if (listener != null) {
					listener.onChanged(num);
				}
			}
		});
		ad.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}
}
