/*
 * Wraps android Log under one fixed tag. Debug, info and verbose calls log nothing and return 0.
 * Error and warning calls pass through to Log, substituting the text "null" for a null message.
 */
package com.dravaria.restmycar.util;

import android.util.Log;

public class MyLog {
	public static final String TAG = "RestMyCar";
	public static final boolean DEBUG = false;

	public static int d(String msg) {
		return 0;
	}

	public static int i(String msg) {
		return 0;
	}

	public static int e(Exception e) {
		// A null exception is dropped without logging, because its localized message cannot be
		// read.
		if (e != null) {
	        return Log.e(TAG, e.getLocalizedMessage(), e);
		} else {
			return 0;
		}
	}
	
	public static int e(String msg) {
		if (msg != null) {
			return Log.e(TAG, msg);
		} else {
			return Log.e(TAG, "null");
		}
	}

	public static int e(String msg, Exception e) {
		if (msg != null) {
			return Log.e(TAG, msg, e);
		} else {
			return Log.e(TAG, "null", e);
		}
	}

	public static int v(String msg) {
		return 0;
	}

	public static int w(String msg) {
		if (msg != null) {
			return Log.w(TAG, msg);
		} else {
			return Log.w(TAG, "null");
		}
	}
	
	public static int w(Exception e) {
		return Log.w(TAG, e);
	}

	public static void w(String msg, Exception e) {
		if (msg != null) {
			Log.w(TAG, msg, e);
		} else {
			Log.w(TAG, "null", e);
		}
	}
}
