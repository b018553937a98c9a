/*
 * Keeps the calendar's settings in one private SharedPreferences file, with a save and a restore
 * method for each setting that return a fixed default when the key is absent. Every save commits
 * and then calls save, which copies the whole preference XML to an SD-card data directory. init
 * copies that backup back only when the local file is missing, so it has to run before the first
 * restore for settings to come back after a reinstall. Dates are stored as yyyy-MM-dd strings
 * through Solar.getString and read back with Solar.getCalendar.
 */
package com.obvarex.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentezo.util.FileAdapter;
import com.obvarex.ui.Theme;

import java.io.File;
import java.util.Calendar;

public class Config {
	/**
	 * Names both the preference file and the XML file that save and init copy, so renaming it cuts
	 * off settings and backups already written.
	 */
	private static String CAL_PREF = "calendar_pref";
	
	/**
	 * Stores an arbitrary string key; with a null context nothing is stored or copied.
	 */
	public static void stringSave(Context cx, String key, String value) {
		if (cx == null) return;
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		// commit writes to disk synchronously, so the file is already current when save copies it;
		// apply writes later and the copy could miss the change.
		spref.edit().putString(key, value).commit();
		save(cx);
	}
	
	public static String stringRestore(Context cx, String key) {
		// Guarded like stringSave; the methods below have no null check and would fail on a null
		// context.
		if (cx == null) return "";
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		return spref.getString(key, "");
	}
	
	public static void booleanSave(Context cx, String key, boolean value) {
		if (cx == null) return;
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putBoolean(key, value).commit();
		save(cx);
	}
	
	public static boolean booleanRestore(Context cx, String key) {
		if (cx == null) return false;
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		return spref.getBoolean(key, false);
	}

	public static void themeSave(Context cx, String theme) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putString("theme", theme).commit();
		save(cx);
	}
	
	public static String themeRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		// With no theme saved, falls back to the third entry of Theme.themes.
		return spref.getString("theme", Theme.themes[2]);
	}

	public static void todoSave(Context cx, String url) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putString("todo", url).commit();
		save(cx);
	}
	
	public static String todoRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		// Returns null when unset, unlike stringRestore, which returns an empty string.
		return spref.getString("todo", null);
	}

	public static void signSave(Context cx, String sign) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putString("sign", sign).commit();
		save(cx);
	}
	
	public static String signRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		return spref.getString("sign", "百虑输一忘，百巧输一诚。");
	}

	public static void calunitSave(Context cx, int calunit) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putInt("calunit", calunit).commit();
		save(cx);
	}
	
	public static int calunitRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		int ret = 5;
		// getInt throws ClassCastException if the key holds a non-int value; catching it keeps the
		// default of 5.
		try {
			ret = spref.getInt("calunit", 5);
		}
		catch(Exception ex) {
		}
		return ret;
	}

	public static void speakerSave(Context cx, boolean enable) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putBoolean("speaker", enable).commit();
		save(cx);
	}
	
	public static boolean speakerRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		return spref.getBoolean("speaker", true);
	}

	public static void autoBackupSave(Context cx, boolean enable) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putBoolean("autobackup", enable).commit();
		save(cx);
	}
	
	public static boolean autoBackupRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		return spref.getBoolean("autobackup", false);
	}
	
	public static void sceneCategorySave(Context cx, int category) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		spref.edit().putInt("scenecategory", category).commit();
		save(cx);
	}
	
	public static int sceneCategoryRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		return spref.getInt("scenecategory", 1);
	}
	
	public static void lastupdateSave(Context cx, Calendar date) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		// Only year, month and day are kept; the time of day in the passed Calendar is lost.
		spref.edit().putString("lastupdate", Solar.getString(date)).commit();
		save(cx);
	}
	
	public static Calendar lastupdateRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		// A never-saved value reads as midnight on 2000-01-01, which is earlier than any real
		// update.
		String datstr = spref.getString("lastupdate", "2000-01-01");
		return Solar.getCalendar(datstr);
	}

	public static void lastbackupSave(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		// Records today's date at the moment of the call, not a caller-supplied one.
		spref.edit().putString("lastbackup", Solar.getString(Calendar.getInstance())).commit();
		save(cx);
	}
	
	public static Calendar lastbackupRestore(Context cx) {
		SharedPreferences spref = cx.getSharedPreferences(CAL_PREF, Context.MODE_PRIVATE);
		String datstr = spref.getString("lastbackup", "2000-01-01");
		return Solar.getCalendar(datstr);
	}
	
	public static String OBVAREX_HOME_URL = "http://www.toutiao.com";
	public static String OBVAREX_CONF_URL = "http://www.calendar-conf.example/cal/conf.xml";
	
	// Mirrors the preference file to the SD card data directory
	private static void save(Context cx) {
		// Copies the whole file, so the SD copy matches the last committed state of every key, not
		// just the key just saved.
		String path = FileAdapter.getSharedPrefDir(cx) + CAL_PREF + ".xml";
		String sdpath = FileAdapter.getSdDataDir() + CAL_PREF + ".xml";
		FileAdapter.CopyFile(path, sdpath);
	}
	
	// Restores the preference file from the SD card copy when it is missing
	public static void init(Context cx) {
		String path = FileAdapter.getSharedPrefDir(cx) + CAL_PREF + ".xml";
		// An existing local file is never overwritten, so the SD copy only fills in for a missing
		// file.
		if (new File(path).exists() == false) {
			String sdpath = FileAdapter.getSdDataDir() + CAL_PREF + ".xml";
			FileAdapter.CopyFile(sdpath, path);
		}
	}
}
