/*
 * Passes error and info messages to the platform log only when BuildConfig.DEBUG is true; other
 * builds drop them.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.BuildConfig;

/**
 * 日志：调试版才输出到 android.util.Log。
 */
public class Log {
	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.i(tag, msg);
	}
}
