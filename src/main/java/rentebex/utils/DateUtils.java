/*
 * Static helpers over yyyy-MM-dd strings: formatting a time in the default zone, counting days
 * between dates, comparing months, and testing whether the local time falls in a minute range.
 */
package rentebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具，日期字符串格式为 yyyy-MM-dd
 */
public class DateUtils {
	private static final String FORMAT = "yyyy-MM-dd";

	/**
	 * 当前时间是否在 [h1:m1, h2:m2) 内，结束小时 24 表示午夜
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Both ends become minutes since midnight, so 22:00 to 24:00 is [1320, 1440). A range
		// whose start is after its end never matches.
		return minutes >= beginHour * 60 + beginMin && minutes < endHour * 60 + endMin;
	}

	/** 今天 */
	public static String getDate() {
		return getDate(System.currentTimeMillis());
	}

	public static String getDate(long ms) {
		return new SimpleDateFormat(FORMAT).format(new Date(ms));
	}

	/**
	 * 从 start 到 end 相差的天数
	 */
	public static long dateDiff(String start, String end) {
		// 按 UTC 解析，避免夏令时让一天不足 24 小时
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// Integer division truncates. Strings one day apart give 1, end before start gives a
			// negative count, and a failed parse gives 0.
			return (format.parse(end).getTime() - format.parse(start).getTime()) / (24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 两个日期是否同年同月 */
	public static boolean cheakMonthSame(String date1, String date2) {
		// Compares the yyyy-MM prefix. Strings shorter than seven characters throw.
		return date1.substring(0, 7).equals(date2.substring(0, 7));
	}
}
