/*
 * Value row that returns an empty string until its content is marked real, either by the
 * constructor flag or by setValue, which also resets the value color to the theme's main color.
 */
package com.obvarex.ui.viewcontainer;

import android.content.Context;

import com.obvarex.ui.Theme;

public class EditViewItem extends BaseViewItem {
	private boolean isContent;
	
	public EditViewItem(Context context, String title, String content, boolean isContent, int contentColor) {
		super(context, title, content, contentColor);
		this.isContent = isContent;
	}
	
	public String getValue() {		
		if (isContent) {
			return getContent();
		} else {			
			return "";
		}
	}
	
	public void setValue(String value) {
		change(value, Theme.colorDefault);
		isContent = true;
	}
}
