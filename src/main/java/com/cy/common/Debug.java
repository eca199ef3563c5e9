/*
 * Writes debug lines to the Android log under one shared tag; recordStart adds the current time in
 * milliseconds.
 */
package com.cy.common;

import android.util.Log;

/**
 * Debug output to the log.
 */
public class Debug {

	private static final String TAG = "garbagecleanup.debug";

	public static void outPutLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void recordStart(String tag) {
		Log.d(TAG, "start " + tag + " at " + System.currentTimeMillis());
	}
}
