/*
 * Supplies rows for a day-of-month wheel: position 0 shows a fixed text label, and positions 1 to
 * the maximum show two-digit numbers. WheelView flags the current row through the sign bit of the
 * position, and change() swaps in a new maximum.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.ui.Theme;

/**
 * Wheel adapter for the days of a month.
 */
public class WheelSolarDayAdapter extends BaseAdapter {

	private Context ctx = null;
	private int maxValue;

	public WheelSolarDayAdapter(Context context, int max) {
		ctx = context;
		maxValue = max;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// There is one row more than maxValue because position 0 is the label row, so a maximum of
		// 31 yields rows 0 to 31.
		return maxValue + 1;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int nPos, View view, ViewGroup vg) {
		boolean selected = false;
		
		// WheelView sets the sign bit on the current row's position. Masking with MAX_VALUE
		// restores the real position, so 0x80000005 becomes 5, and the flag picks the highlight
		// color.
		if ((nPos & Integer.MIN_VALUE) != 0) {	// 当前选中的项目
			nPos = nPos & Integer.MAX_VALUE;
			selected = true;
		}
		
		if (view == null) {
			view = new TextView(ctx);
		}

		String szText;
		if (nPos == 0){
			((TextView) view).setTextSize(Theme.sizeMain);
			szText = "最后一天";
		}
		else {
			szText = String.format("%02d", nPos);
			((TextView) view).setTextSize(Theme.sizeMainNumeric);
		}
		((TextView) view).setText(szText);
		((TextView) view).setGravity(Gravity.CENTER);
		((TextView) view).setLines(1);
		
		// 选中项和未选中的项使用不同的颜色表现
		if (selected) {
			((TextView)view).setTextColor(Theme.colorTitle);
		} else {
			((TextView)view).setTextColor(Theme.colorMain);
		}

		return view;
	}

	public void change(int nMax){
		maxValue = nMax;
		// Observers are told the old row set is gone, since the row count changes with the
		// maximum.
		this.notifyDataSetInvalidated();
	}

}
