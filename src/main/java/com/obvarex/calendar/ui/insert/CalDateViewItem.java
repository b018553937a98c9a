/*
 * Shows a row with the date's description and colour. Tapping it calls the date's setup, which
 * edits this same object, and the owner calls refresh() after returning so the row matches the
 * edited date.
 */
package com.obvarex.calendar.ui.insert;

import android.content.Context;
import android.view.View;

import com.obvarex.calendar.data.date.CalDate;
import com.obvarex.ui.viewcontainer.BaseViewItem;

/**
 * 日程时间行：显示日期描述，点击进入该日期的编辑界面。编辑界面直接修改同一个日期对象，返回后由
 * refresh() 重新显示。
 */
public class CalDateViewItem extends BaseViewItem {
	private CalDate date;

	public CalDateViewItem(Context context, CalDate date) {
		super(context, "时间", date.getDesc(), date.getColor());
		this.date = date;

		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CalDateViewItem.this.date.setup(getContext());
			}
		});
	}

	public CalDate getDate() {
		return date;
	}

	public void refresh() {
		change(date.getDesc(), date.getColor());
	}
}
