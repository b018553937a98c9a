/*
 * Wraps android.util.Log with one method family per level (debug, info, warn, error). Every call
 * funnels into printLog, which checks the level threshold, fills in a default tag, and routes to
 * the matching Log method.
 */
package com.zentezo.util;

import android.util.Log;

public class LogAdapter {

	private static final String LOG_TAG = "LogAdapter";
	/**
	 * Levels order from DEBUG 0 up to ERROR 3; printLog drops any level below LOG_ON_LEVEL.
	 */
	private static final int ERROR_LEVEL = 3;
	private static final int WARN_LEVEL = 2;
	private static final int INFO_LEVEL = 1;
	private static final int DEBUG_LEVEL = 0;
	
	private static final boolean LOG_ON = true;
	private static final int LOG_ON_LEVEL = 0;
	
	public static void e(Object msg) {
		// A null object is silently ignored instead of being logged.
		if(msg == null)
			return;
		
		e(msg.toString());
	}

	public static void e(String msg) {
		e(null, msg);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Exception e) {
		printLog(ERROR_LEVEL, tag, msg, e);
	}

	public static void w(String msg) {
		w(null, msg);
	}

	public static void w(String tag, String msg) {
		printLog(WARN_LEVEL, tag, msg, null);
	}

	public static void i(String msg) {
		i(null, msg);
	}

	public static void i(String tag, String msg) {
		printLog(INFO_LEVEL, tag, msg, null);
	}

	public static void d(String msg) {
		d(null, msg);
	}

	public static void d(String tag, String msg) {
		printLog(DEBUG_LEVEL, tag, msg, null);
	}

	/**
	 * With LOG_ON_LEVEL at 0, every level passes the threshold. A null or empty tag becomes
	 * "LogAdapter", and only the error branch passes on the exception.
	 */
	private static void printLog(int type, String tag, String msg, Exception e) {
		if (type < LOG_ON_LEVEL)
			return;

		if (tag == null || tag.length() == 0) {
			tag = LOG_TAG;
		}

		switch (type) {
		case INFO_LEVEL:
			Log.i(tag, msg);
			break;
		case DEBUG_LEVEL:
			Log.d(tag, msg);
			break;
		case ERROR_LEVEL:
			Log.e(tag, msg, e);
			break;
		case WARN_LEVEL:
			Log.w(tag, msg);
			break;
		default:
			Log.i(tag, msg);
			break;
		}
	}
}
