/*
 * Shows a row with the action's type name. Tapping it calls the action's own setup, which edits
 * this same action object, so getAction returns the edited instance afterwards.
 */
package com.obvarex.calendar.ui.insert;

import android.content.Context;
import android.view.View;

import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;

/**
 * 日程动作行：显示动作名称，点击进入该动作的设置界面（铃声提醒为 AlarmActionActivity），设置界面
 * 直接修改同一个动作对象。
 */
public class CalActionViewItem extends BaseViewItem {
	private CalAction action;

	public CalActionViewItem(Context context, CalAction action) {
		super(context, "日程动作", CalAction.getActionString(action.type), Theme.colorDefault);
		this.action = action;

		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The row text is not refreshed here, so a changed type shows only when the row is
				// rebuilt.
				CalActionViewItem.this.action.setup(getContext());
			}
		});
	}

	public CalAction getAction() {
		return action;
	}
}
