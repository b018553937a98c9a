/*
 * Posts and removes status-bar notifications through NotificationManager, keyed by the caller's
 * nid. A later post with the same id replaces the earlier one, and clear removes it. Both show
 * variants build ongoing notifications that the user cannot swipe away: one uses a custom
 * RemoteViews layout and the other title and text extras. showOnetime builds a notification the
 * user can dismiss.
 */
package com.zentezo.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * 该类提供快捷方法实现信息的弹出
 */
public class NotifyBarUtils {
	 
	/** 显示通知信息 */
	public static void show(Context context,String tickerText,RemoteViews view, Intent intent,int nid,int iconId) {
		 
		// FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent so the new intent's
		// extras take effect, and FLAG_ONE_SHOT lets it fire only once.
		int flag = PendingIntent.FLAG_ONE_SHOT
				| PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,flag);
		
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.tickerText = tickerText;
		notification.contentIntent = pi;
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		notification.contentView=view;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(nid, notification);
	}
	
	/** 显示永久的通知信息 */
	public static void show(Context context,String tickerText,String text, Intent intent,int nid,int iconId) {
		 
		// With flags 0 and request code 0, an existing matching PendingIntent is reused as it is
		// and keeps its old extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.tickerText = tickerText;
		notification.contentIntent = pi;
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, tickerText);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(nid, notification);
	}
	
	/** 显示一次性通知信息 */
	public static void showOnetime(Context context,String tickerText,String text, Intent intent,int nid,int iconId) {
		 
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		
		Notification notification = new Notification();
		notification.icon = iconId;
		notification.tickerText = tickerText;
		notification.contentIntent = pi;
		// FLAG_AUTO_CANCEL removes the notification when tapped, and FLAG_ONLY_ALERT_ONCE keeps
		// re-posts under the same nid from alerting again.
		notification.flags = Notification.FLAG_AUTO_CANCEL |Notification.FLAG_ONLY_ALERT_ONCE ;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, tickerText);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(nid, notification);
	}
	
	/**清除通知信息*/
	 public static void clear(Context context,int nid)
	 {
		 NotificationManager mng=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 mng.cancel(nid);
	 }

}
