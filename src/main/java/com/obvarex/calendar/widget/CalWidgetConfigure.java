/*
 * Widget configuration activity that shows no screen. It reads the widget id from the launching
 * intent and returns RESULT_OK with that id straight away, so the host places the widget with no
 * further setup.
 */
package com.obvarex.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.ui.ZygBaseActivity;

public class CalWidgetConfigure extends ZygBaseActivity {
	int mAppWidgetId;
	 @Override
	    protected void onCreate( Bundle savedInstanceState ) {
	        super.onCreate(savedInstanceState);

	        LogAdapter.d( "CalWidgetConfigure", "onCreate" );

	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	            // When extras are missing the field stays 0, which is the value of
	            // INVALID_APPWIDGET_ID, so the check below covers both cases.
	            mAppWidgetId = extras.getInt(
	                    AppWidgetManager.EXTRA_APPWIDGET_ID,
	                    AppWidgetManager.INVALID_APPWIDGET_ID);
	        }
	        
	        if( mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID ){
	        	finish();
	        }
	        Intent resultValue = new Intent();
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	        setResult(RESULT_OK, resultValue);
	        finish();
	        
	 }

	/**
	 * Nothing to refresh here, because the activity finishes inside onCreate.
	 */
	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
	}
}
