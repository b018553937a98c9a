/*
 * Turns BaseViewItem into a yes/no switch: each click flips the stored flag, rewrites the value
 * text and color from it, then notifies the optional listener.
 */
package com.obvarex.ui.viewcontainer;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.obvarex.ui.Theme;

public class CheckViewItem extends BaseViewItem {
	private boolean status;
	private CompoundButton.OnCheckedChangeListener listener;
	
	public CheckViewItem(Context context, String title, boolean status) {
		// The static helpers are used because instance fields cannot be read before the super
		// call.
		super(context, title, getStr(status), getColor(status));
		this.status = status;
		
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckViewItem.this.status = !CheckViewItem.this.status;
				change(getStr(CheckViewItem.this.status), getColor(CheckViewItem.this.status));
				if (listener != null) {
					// No CompoundButton exists here, so the listener receives null as the button.
					listener.onCheckedChanged(null, CheckViewItem.this.status);
				}
			}
		});
	}
	
	public boolean getStatus() {
		return status;
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
	}
	
	private static int getColor(boolean status) {
		if (status) {
			return Theme.colorEnable;
		} else {
			return Theme.colorDisable;
		}
	}
	
	private static String getStr(boolean status) {
		if (status) {
			return "是";
		} else {
			return "否";
		}
	}
}
