/*
 * Shared constants: activity request codes, broadcast action names, the command tag with its
 * numeric command codes, and the hour used for festival alarms. Other classes compare against
 * these values, so changing one changes what senders and receivers agree on.
 */
package com.obvarex.calendar.data;

public class CalDef
{
	/**
	 * Distinct values so each returned result can be matched to the request that started it.
	 */
	public final static int REQUEST_CODE_EDIT = 0;
	public final static int REQUEST_CODE_DATE = 1;
	public final static int REQUEST_CODE_RINGTONE = 2;

	public final static String ACTION_DATA_CHANGED = "com.obvarex.calendar.DATACHANGED";
	public final static String ACTION_TIME_CHANGED = "com.obvarex.calendar.TIMECHANGED";
	public final static String ACTION_ALARM = "com.obvarex.calendar.ALARM";
	public final static String ACTION_CMD = "com.obvarex.calendar.CMD";
	public final static String ACTION_MID_NIGHT = "com.obvarex.calendar.MIDNIGHT";
	public final static String ACTION_KILLED = "com.obvarex.calendar.KILLED";
	public final static String ACTION_THEME_CHANGED = "com.obvarex.calendar.THEMECHANGED";

	public final static String CMD_TAG = "cmd";
	public final static int CMD_ITEM_CHANGE = 0;
	public final static int CMD_ITEM_REFRESH = 1;
	public final static int CMD_FESTIVAL_CHANGE = 2;

	/**
	 * Backup commands differ only in whether a hint is shown; restore commands either append to or
	 * replace existing items.
	 */
	public final static int CMD_BACKUP_HINT = 6;
	public final static int CMD_BACKUP_NOHINT = 7;
	public final static int CMD_RESTORE_APPEND = 8;
	public final static int CMD_RESTORE_REPLACE = 9;

	public final static int FESTIVAL_ALARM_HOUR = 10; // 节假日10点显示
}
