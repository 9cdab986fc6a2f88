/*
 * Decides whether a yyyy-MM-dd date is a holiday by checking, in turn, weekends, fixed solar
 * dates, the lunar fifth-of-fifth and fifteenth-of-eighth days, and the Spring Festival window.
 * One lazily created instance is shared.
 */
package rentebex.utils;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 节假日判断：周末、公历法定节日，以及按农历换算的春节、端午、中秋
 */
public class ChineseCalendarUtils {
	private static ChineseCalendarUtils _instance;

	public static ChineseCalendarUtils getInstance() {
		if (_instance == null) {
			_instance = new ChineseCalendarUtils();
		}
		return _instance;
	}

	/**
	 * @param date yyyy-MM-dd
	 */
	public boolean isHoliday(String date) {
		Calendar day = Calendar.getInstance();
		try {
			// A date that cannot be parsed counts as no holiday.
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// 周末
		int week = day.get(Calendar.DAY_OF_WEEK);
		if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) return true;

		// 元旦、清明、劳动节、国庆
		int solar = (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
		if (solar == 101 || solar == 404 || solar == 405 || (solar >= 501 && solar <= 505) || (solar >= 1001 && solar <= 1007)) return true;

		// 端午（五月初五）、中秋（八月十五）
		ChineseCalendar lunar = new ChineseCalendar(day.getTime());
		// Leap lunar months are skipped, so a day in a leap fifth or eighth month does not match.
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0) {
			int lunarDay = (lunar.get(ChineseCalendar.MONTH) + 1) * 100 + lunar.get(ChineseCalendar.DAY_OF_MONTH);
			if (lunarDay == 505 || lunarDay == 815) return true;
		}

		// 春节：除夕到正月初六，即次日为正月初一到初七
		day.add(Calendar.DAY_OF_MONTH, 1);
		lunar.setTime(day.getTime());
		return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0 && lunar.get(ChineseCalendar.MONTH) == 0 && lunar.get(ChineseCalendar.DAY_OF_MONTH) <= 7;
	}
}
