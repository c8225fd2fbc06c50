/*
 * Parses and formats "HH:mm" times and computes the delay in milliseconds until such a clock time
 * next comes round.
 */
package ahu.husee.sidenum.util;

import android.app.AlarmManager;

import java.util.Calendar;

/** 时间为 "HH:mm" */
public class TimeUtil {

	public static int getHour(String time) {
		return Integer.parseInt(time.split(":")[0]);
	}

	public static int getMin(String time) {
		return Integer.parseInt(time.split(":")[1]);
	}

	public static String getTime(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}

	/** 从现在到下一次 time 的毫秒数：今天已过就算明天 */
	public static long getAlarmTime(String time) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, getHour(time));
		c.set(Calendar.MINUTE, getMin(time));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long delay = c.getTimeInMillis() - System.currentTimeMillis();
		// Example: at 23:00, "07:30" today lies 15.5 h in the past, so one day is added to give
		// 8.5 h; a time equal to now also rolls over to tomorrow.
		return delay > 0 ? delay : delay + AlarmManager.INTERVAL_DAY;
	}
}
