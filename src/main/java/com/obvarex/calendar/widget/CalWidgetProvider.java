/*
 * Fills the home-screen calendar widget with today's solar and lunar date and the weekday. It also
 * shows a one-line summary of today's pending events, the memo, or the signature. onUpdate and the
 * app's theme-changed and data-changed broadcasts all build a fresh RemoteViews and pass it to
 * refreshData, which sets the texts. refreshViews then applies the Theme colours and sizes, and
 * setClickIntent attaches the tap actions. Each update replaces the whole view set, so nothing is
 * kept between updates.
 */
package com.obvarex.calendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.R;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.MainActivity;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.List;

public class CalWidgetProvider extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		LogAdapter.d( "widget:onUpdate" );

		// Each widget instance gets its own freshly built RemoteViews, all filled from the same
		// current date and data.
		for (int appWidgetId : appWidgetIds) {
			LogAdapter.d( "widget:onUpdate appWidgetId = " + appWidgetId );    		

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
			refreshData( context, views );

			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent){
		LogAdapter.d( "widget:onReceive action " + intent.getAction() );      	
        final String action = intent.getAction();
        // Both custom actions run the same rebuild and push it to every instance of this provider
        // at once through its ComponentName, rather than per id.
        if( action.equals(CalDef.ACTION_THEME_CHANGED) )
        {
        	RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
        	refreshData( context, views );
        	ComponentName componentName = new ComponentName(context, CalWidgetProvider.class);
        	AppWidgetManager manager = AppWidgetManager.getInstance(context);
        	manager.updateAppWidget(componentName, views);
        }
        if( action.equals(CalDef.ACTION_DATA_CHANGED) )
        {
        	RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
        	refreshData( context, views );
        	ComponentName componentName = new ComponentName(context, CalWidgetProvider.class);
        	AppWidgetManager manager = AppWidgetManager.getInstance(context);
        	manager.updateAppWidget(componentName, views);
        }
        // Called after the custom handling so standard widget broadcasts still reach onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
	}
	
	private void refreshData( Context context, RemoteViews views )
	{       
		Calendar now = Calendar.getInstance();

		// Clearing the time to midnight makes "now" the start of today, which the event query
		// below uses as its lower bound.
		Solar.setMidNight( now );      	                        	
		int now_year = now.get( Calendar.YEAR );
		// Calendar.MONTH counts from 0, so 1 is added; the month is then padded to two digits,
		// e.g. month 3 shows as 03.
		int now_month = now.get( Calendar.MONTH ) + 1;
		int now_day = now.get( Calendar.DATE );
		
		String strDate = Integer.toString(now_year)+"年"+
		               String.format("%02d", now_month)+"月";

		views.setTextViewText(R.id.widget_month, strDate);
		
		strDate = "" + now_day;
        views.setTextViewText(R.id.widget_date, strDate );
        strDate = "";
		Lunar.LunarDate lunarDate = Lunar.getLunar( now );
		// With no lunar date the lunar part is skipped, and the line holds only a space and the
		// weekday.
		if( lunarDate != null )
		{
			strDate += Lunar.cyclical( lunarDate.year );
	        strDate += Lunar.getAnimalsYear( lunarDate.year );
	        strDate += Lunar.getMonthString( lunarDate.leap, lunarDate.month );
	        strDate += Lunar.getDayString( lunarDate.day );
		}
		strDate += " " + Week.getWeekString( Week.getIdx( now_year, now_month, now_day ) );
		
        views.setTextViewText(R.id.widget_lunar, strDate );   

		StringBuilder builder = new StringBuilder();
		Calendar calendar = (Calendar) now.clone( );
		// The upper bound is the next day, adjusted by Solar.setLastTime, so the query spans
		// today's items.
		calendar.add( Calendar.DAY_OF_MONTH, 1 );

        Solar.setLastTime( calendar );
		MessageSender sender = MessageSender.getInstance( context );
		List<TimeSet> timeSets = sender.getSortItems( now, calendar, false );
		if( timeSets.size() > 0 )
		{
			for( TimeSet timeSet : timeSets )
			{
				// only list items that exist and are not done yet
				if( timeSet.item == null || timeSet.item.isDoneEvent() )
					continue;
				// Titles are joined with ●, with no separator before the first; e.g. events A and
				// B give A●B.
				if( builder.length() > 0 )
					builder.append( "●" );
				builder.append( timeSet.getTitle() );
			}
			timeSets.clear();
		}
		String todo = Config.todoRestore( context );
		// The memo is added unless it is empty or equal to the placeholder 无备忘. With the events
		// above and memo M, the text becomes A●B，M.
		if( todo != null && todo.length() > 0
				&& todo.compareTo( "无备忘" ) != 0
				)
		{
			if( builder.length() > 0 )
				builder.append( "，" );
			builder.append( todo );
		}
		// The signature is only a fallback, used when there are no pending events and no memo.
		if( builder.length() == 0 )
		{	        	
	        String sign = Config.signRestore( context );
	        if( sign != null && sign.length() > 0 )
	        {
	        	builder.append( sign );
	        }        	
		}
		if( builder.length() > 0 )
			views.setTextViewText(R.id.widget_calendar, builder);
		else
			views.setTextViewText(R.id.widget_calendar, "今天无日程");        

		refreshViews( context, views );
	}

	private void refreshViews( Context context, RemoteViews views )
	{
		views.setInt( R.id.widget_month, "setBackgroundColor", Theme.colorBgMain );      	                        	      	
		views.setTextColor( R.id.widget_month, Theme.colorMain );
		views.setFloat( R.id.widget_month, "setTextSize", Theme.sizeMain  );

		// The date and lunar rows share the title colours, while the month and event rows use the
		// main colours; the date row keeps its layout text size.
		views.setInt( R.id.widget_date, "setBackgroundColor", Theme.colorBgTitle );        	
        views.setTextColor( R.id.widget_date, Theme.colorTitle );
        views.setInt( R.id.widget_lunar, "setBackgroundColor", Theme.colorBgTitle );              	
		views.setTextColor( R.id.widget_lunar, Theme.colorTitle );
		views.setFloat( R.id.widget_lunar, "setTextSize", Theme.sizeMain  );
        
		views.setInt( R.id.widget_calendar, "setBackgroundColor", Theme.colorBgMain );      	                        	      	
		views.setTextColor( R.id.widget_calendar, Theme.colorMain );
		views.setFloat( R.id.widget_calendar, "setTextSize", Theme.sizeMain  );
      
        setClickIntent( context, views );
        
	}
	
	private void setClickIntent( Context context, RemoteViews views )
	{
		//当日事件
        Intent intent = new Intent(context, MainActivity.class);        
        intent.setAction(MainActivity.TAB_DAY);
        // Both PendingIntents use request code 0, but their intents differ in action, so they stay
        // separate and each tap opens its own target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0 );
		
		// Tapping the solar or lunar area opens MainActivity on its day tab; the event summary
		// opens it through ACTION_MAIN instead.
		views.setOnClickPendingIntent(R.id.widget_solar, pendingIntent );
		views.setOnClickPendingIntent(R.id.widget_lunar, pendingIntent );
		
        intent = new Intent(context, MainActivity.class);        
        intent.setAction( Intent.ACTION_MAIN );
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0 );
      
        views.setOnClickPendingIntent(R.id.widget_calendar, pendingIntent );
	}
}
