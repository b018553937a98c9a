/*
 * Reports and frees device memory. getAvailMemory asks ActivityManager for the bytes currently
 * available, and getTotalMemory parses the first line of /proc/meminfo. clean kills the packages
 * of low-importance processes and then requests garbage collection. The methods share no state and
 * can be called in any order.
 */
package com.zentezo.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MemUtils {

	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public static long getTotalMemory(Context context) {
		String path = "/proc/meminfo";
		String firstLine = "";
		// Stays 0 when reading the file throws IOException, so callers get 0 instead of an
		// exception in that case.
		long mem = 0;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			firstLine = reader.readLine();

			// Splitting on whitespace turns a line such as "MemTotal: 2048000 kB" into the tokens
			// MemTotal:, 2048000 and kB, so tokens[1] holds the kilobyte count; the 1024L factor
			// makes the product a long, giving 2097152000 bytes without int overflow.
			String[] tokens = firstLine.split("\\s+");
			for (String num : tokens) {
				Log.i(firstLine, num + "\t");
			}

			// total memory is given in KB, convert to bytes
			mem = Integer.valueOf(tokens[1]).intValue() * 1024L;
			reader.close();

		} catch (IOException e) {
		}
		return mem;
	}

	public static void clean(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> apps = activityManager
				.getRunningAppProcesses();
		if (apps == null) {
			System.gc();
			return;
		}
		if (MobileAdapter.getAndroidVer() >= 8) {
			for (int i = 0; i < apps.size(); i++) {
				RunningAppProcessInfo appinfo = apps.get(i);
				// Larger importance values mean less important processes, so only processes ranked
				// below a service have their packages targeted.
				if (appinfo.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (int j = 0; j < appinfo.pkgList.length; j++) {
						activityManager
								.killBackgroundProcesses(appinfo.pkgList[j]);
					}
				}
			}
		} else {
			for (int i = 0; i < apps.size(); i++) {
				RunningAppProcessInfo appinfo = apps.get(i);
				if (appinfo.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (int j = 0; j < appinfo.pkgList.length; j++) {
						activityManager.restartPackage(appinfo.pkgList[j]);
					}
				}
			}
		}
		System.gc();
	}
}
