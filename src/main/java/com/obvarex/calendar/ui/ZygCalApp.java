package com.obvarex.calendar.ui;

import android.app.Application;
import android.content.Context;

import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.date.CalDate;
import com.obvarex.calendar.util.anzhi.AnzhiUtil;

/**
 * The application. Its static fields hand the context, and the date or action being edited, from
 * one screen to the next.
 */
public class ZygCalApp extends Application {

	public static Context ctx;
	public static CalDate mDate;
	public static CalAction mAction;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		AnzhiUtil.init(this);
	}
}
