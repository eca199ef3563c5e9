/*
 * Shared static helpers. Preference writes go to the default shared preferences and are committed
 * at once. Time windows are stored as absolute deadlines in milliseconds: the setters write now
 * plus a span, and shareIsToTime stays true until that moment passes, which the 120-second clean
 * cooldown builds on. Other helpers read memory figures, list launcher packages, collapse the
 * status bar and log.
 */
package com.cy.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.cy.garbagecleanup.view.TopBar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共静态方法: 偏好设置、时间窗口、内存、桌面和状态栏
 */
public class St {

	private static final String TAG = "garbagecleanup";
	private static final String CLEAR_TIME_KEY = "cleartime";

	public static int shareGetInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void shareSetInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean shareGetBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void shareSetBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Stores the deadline now + minutes under key.
	 */
	public static void shareSetToTime(Context context, String key, int minutes) {
		// Minutes become seconds here and milliseconds in shareSetToTimeSecond: 3 minutes gives
		// 180 seconds, a deadline 180000 ms ahead.
		shareSetToTimeSecond(context, key, minutes * 60);
	}

	public static void shareSetToTimeSecond(Context context, String key, int seconds) {
		// Multiplying by 1000L makes the product a long, so a large second count does not overflow
		// int before it is added to the clock.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(key, System.currentTimeMillis() + seconds * 1000L).commit();
	}

	/**
	 * True while the deadline stored under key is still ahead.
	 */
	public static boolean shareIsToTime(Context context, String key) {
		// A key never set reads as 0, which lies in the past, so the result is false.
		return System.currentTimeMillis() < PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
	}

	/**
	 * True unless a clean was recorded by setClearTime within the last 120 seconds.
	 */
	public static boolean isClearInTime(Context context) {
		return !shareIsToTime(context, CLEAR_TIME_KEY);
	}

	public static void setClearTime(Context context) {
		shareSetToTimeSecond(context, CLEAR_TIME_KEY, 120);
	}

	/**
	 * Total RAM in bytes, read from /proc/meminfo.
	 */
	public static long getTotalMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// First line: "MemTotal:        3911376 kB"
			String[] parts = reader.readLine().split("\\s+");
			// The kB figure in the second field becomes bytes: 3911376 kB gives 4005249024 bytes.
			return Long.parseLong(parts[1]) * 1024;
		} catch (Exception e) {
			writeLog("getTotalMemory: " + e);
			// Any read or parse error yields 0.
			return 0;
		}
	}

	public static int getMemoryPercent(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
		// Used share is one minus the free fraction: 1 GB free of 4 GB gives 1 - 0.25 = 0.75, so
		// 75; the cast truncates rather than rounds.
		return (int) ((1 - (float) mi.availMem / getTotalMemory()) * 100);
	}

	public static long getMB(long bytes) {
		// Integer division drops the remainder, so anything under 1 MB gives 0.
		return bytes / (1024 * 1024);
	}

	/**
	 * Packages of the activities that answer the HOME intent.
	 */
	public static List<String> getLauncherPackageName(Context context) {
		List<String> names = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY)) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * Closes the notification shade; a failure is ignored.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object statusBar = context.getSystemService("statusbar");
			// The service is reached by reflection, so a missing collapsePanels method lands in
			// the catch and is only logged.
			statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
		} catch (Exception e) {
			writeLog("collapseStatusBar: " + e);
		}
	}

	/**
	 * True when collapsing the status bar is allowed.
	 */
	public static boolean canCollapseStatusBar(Context context) {
		return context.checkCallingOrSelfPermission("android.permission.EXPAND_STATUS_BAR")
				== PackageManager.PERMISSION_GRANTED;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	public static void writeLog(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * A usage event; there is no analytics service, so it goes to the log.
	 */
	public static void onEvent(Context context, String event, String label, String name, Long value) {
		writeLog("event " + event + "/" + label + "/" + name + "=" + value);
	}

	public static int Dp2Px(Context context, float dp) {
		return TopBar.dip2px(context, dp);
	}
}
