package com.zentezo.util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.os.Environment;

/**
 * File helpers. Directory getters end with "/" so callers can append a file name. Failures are
 * logged and otherwise silent, as callers ignore the results.
 */
public class FileAdapter {

	private static final String TAG = "FileAdapter";

	public static String getFilesDir(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath() + "/";
	}

	public static String getCacheDir(Context ctx) {
		return ctx.getCacheDir().getAbsolutePath() + "/";
	}

	public static String getSharedPrefDir(Context ctx) {
		return ctx.getApplicationInfo().dataDir + "/shared_prefs/";
	}

	/** The app's data folder on the SD card. */
	public static String getSdDataDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/obvarex/";
	}

	public static String getBackupDir() {
		return getSdDataDir() + ".backup/";
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static void mkDir(String path) {
		new File(path).mkdirs();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/** Copies from over to; a missing from is ignored. */
	public static void CopyFile(String from, String to) {
		InputStream in = readFile(from);
		if (in != null) {
			writeFile(to, in);
			close(in);
		}
	}

	public static void CopyAssetFile(Context ctx, String assetName, String to) {
		try {
			InputStream in = ctx.getAssets().open(assetName);
			writeFile(to, in);
			close(in);
		} catch (IOException e) {
			LogAdapter.e(TAG, "CopyAssetFile " + assetName, e);
		}
	}

	/** Opens the file, or returns null when it can't be read. The caller closes it. */
	public static InputStream readFile(String path) {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the whole stream into the file, replacing it. */
	public static void writeFile(String path, InputStream in) {
		OutputStream out = null;
		try {
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (IOException e) {
			LogAdapter.e(TAG, "writeFile " + path, e);
		} finally {
			close(out);
		}
	}

	public static void writeTextFile(String path, String text) {
		try {
			writeFile(path, new ByteArrayInputStream(text.getBytes("UTF-8")));
		} catch (IOException e) {
			LogAdapter.e(TAG, "writeTextFile " + path, e);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}
}
