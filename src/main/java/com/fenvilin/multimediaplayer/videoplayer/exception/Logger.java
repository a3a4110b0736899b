/*
 * Sends info lines and exceptions to the Android log under one tag.
 */
package com.fenvilin.multimediaplayer.videoplayer.exception;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	private static final String TAG = "OPlayer";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(Throwable e) {
		// String.valueOf turns an exception with no message into the text "null".
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
