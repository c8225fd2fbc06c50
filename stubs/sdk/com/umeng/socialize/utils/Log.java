/*
 * Stand-in for the umeng social SDK's log helper, which no registry serves: it writes to Android's
 * log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
