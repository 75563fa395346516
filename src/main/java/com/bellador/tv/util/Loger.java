/*
 * Logs through android.util.Log under one fixed tag; String.valueOf prints a null message as
 * "null".
 */
package com.bellador.tv.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Loger {
	private static final String TAG = "Bellador";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag == null ? TAG : tag, String.valueOf(msg));
	}
}
