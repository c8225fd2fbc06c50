/*
 * Converts between the server's full timestamp text and shorter display forms, all through
 * convert, which returns the input unchanged when parsing fails. Formatting uses the device's
 * default locale and time zone.
 */
package ahu.husee.sidenum.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 通话时间为 "yyyy-MM-dd HH:mm:ss"，服务器的 CallBeginTime 也按这个格式读 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/** 按格式 from 解析、按格式 to 输出；解析不了时原样返回 */
	private static String convert(String time, String from, String to) {
		try {
			// A new formatter is made on each call, so no formatter is shared between threads.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/** 通话记录分组：今天、昨天或日期 */
	public static String getCallRecordIndexTime(String time) {
		// Reduces the timestamp to its date, then compares it as text with today's and yesterday's
		// dates; unparsable input falls through unchanged.
		String day = convert(time, FULL, "yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		if (day.equals(format.format(new Date(now))))
			return "今天";
		// Yesterday is taken as exactly 24 hours before now.
		if (day.equals(format.format(new Date(now - 86400000L))))
			return "昨天";
		return day;
	}

	public static String getCallRecordTime(String time) {
		return convert(time, FULL, "HH:mm");
	}

	public static String getFormattedDailTime(String time) {
		return convert(time, FULL, "yyyy年M月d日 HH:mm");
	}

	/** 秒数转成 "1分5秒"，不是数字时按 0 秒 */
	public static String getDurationTime(String seconds) {
		int s;
		try {
			s = Integer.parseInt(seconds);
		} catch (NumberFormatException e) {
			s = 0;
		}
		// E.g. 65 gives 1分5秒 and 45 gives 45秒.
		return s >= 60 ? s / 60 + "分" + s % 60 + "秒" : s + "秒";
	}

	/** 本月加上 monthOffset 个月，格式 yyyyMM */
	public static String getPayrecordTime(int monthOffset) {
		Calendar c = Calendar.getInstance();
		// Calendar rolls the year over; e.g. January plus -1 gives December of the year before.
		c.add(Calendar.MONTH, monthOffset);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

	public static String getMonthTimeFromYYMM(String yyyyMM) {
		return convert(yyyyMM, "yyyyMM", "M月");
	}

	/** 消费记录时间，已转换过的值原样返回 */
	public static String getPayRecordMonthTime(String time) {
		return convert(time, FULL, "M月d日 HH:mm");
	}

	public static String getPayRecordFormattedTime(String monthTime) {
		return convert(monthTime, "M月d日 HH:mm", "M月d日");
	}
}
