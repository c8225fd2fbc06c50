/*
 * Schedules and cancels two one-shot wall-clock alarms that wake the device and broadcast the open
 * or close action. Scheduling again replaces any pending alarm for the same action, because the
 * PendingIntent is matched by action and request code.
 */
package ahu.husee.sidenum.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 小号自动开关的定时：到点发出广播，由 AutomaticSwitcherService 接收
 */
public class AlarmManagerUtil {
	private static final String OPEN = "android.broadcast.automaticswitcheropen";
	private static final String CLOSE = "android.broadcast.automaticswitcherclose";

	/** delay 毫秒后发自动打开广播 */
	public static void sendOpenBroadcast(Context context, long delay) {
		send(context, OPEN, delay);
	}

	/** delay 毫秒后发自动关闭广播 */
	public static void sendCloseBroadcast(Context context, long delay) {
		send(context, CLOSE, delay);
	}

	public static void cancelOpenBroadcast(Context context) {
		alarmManager(context).cancel(broadcast(context, OPEN));
	}

	public static void cancelCloseBroadcast(Context context) {
		alarmManager(context).cancel(broadcast(context, CLOSE));
	}

	private static void send(Context context, String action, long delay) {
		// The trigger time is absolute, now plus delay; e.g. delay 3600000 fires one hour after
		// the call.
		alarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
				broadcast(context, action));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/** 打开和关闭的 action 不同，各是各的 PendingIntent，取消一个不影响另一个 */
	private static PendingIntent broadcast(Context context, String action) {
		// FLAG_UPDATE_CURRENT returns the same PendingIntent for an action each time, so cancel
		// matches the one that set registered.
		return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
