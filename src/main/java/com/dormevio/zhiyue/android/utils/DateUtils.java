/*
 * Converts between date strings and epoch milliseconds, and renders times and intervals as display
 * text. Parsing methods create a fresh SimpleDateFormat on each call, while formatting methods
 * reuse the static formatters declared first. All use the default locale and time zone.
 * friendDate, getBetweenDays and formatBetweenDays measure against the current clock, so the same
 * input gives different text as time passes.
 */
package com.dormevio.zhiyue.android.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	static final SimpleDateFormat formater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	static final SimpleDateFormat dateFormater = new SimpleDateFormat(
			"MM月dd日 HH:mm");
	static final SimpleDateFormat dateFormater1 = new SimpleDateFormat(
			"yyyy-MM-dd");
	static final SimpleDateFormat dateFormater2 = new SimpleDateFormat("HH:mm");
	static final SimpleDateFormat dateyyyy_MM_dd_HH_mm = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	static final SimpleDateFormat dot_Dateyyyy_MM_dd_HH_mm = new SimpleDateFormat(
			"yyy.MM.dd HH:mm");
	static final SimpleDateFormat MM_dd = new SimpleDateFormat("MM-dd");
	static final SimpleDateFormat formaterPerformance = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss:SSS");

	public static long genTimeMillis(String time) throws ParseException {
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing. Only text that cannot be read at all throws ParseException.
		return df1.parse(time).getTime();
	}

	public static long genTimeMillisForDateTime(String time)
			throws ParseException {
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df1.parse(time).getTime();
	}

	public static long genTimeMillisForDateTimes(String time)
			throws ParseException {
		// The date parts are separated by colons, so an input written with dashes throws
		// ParseException.
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		return df1.parse(time).getTime();
	}

	public static Date nextDay(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	/**
	 * Returns midnight at the start of the following day, the exclusive end of the given day, in
	 * the default time zone.
	 */
	public static long genDayMaxMillis(String date) throws ParseException {
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		Date result = df1.parse(date);
		result = nextDay(result);
		return result.getTime();
	}

	/**
	 * True only once the current time has passed the end of that day. An unparseable string
	 * returns false.
	 */
	public static boolean expire(String date) {
		boolean result = false;
		try {
			long endDate = genDayMaxMillis(date);
			long curDate = System.currentTimeMillis();
			result = endDate < curDate;
		} catch (Exception e) {
		}
		return result;
	}

	public static String friendDate(long time) {
		long tempTime = System.currentTimeMillis() - time;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// Milliseconds elapsed since local midnight today; the millisecond field of today is left
		// unchanged.
		long timeOfBegin = System.currentTimeMillis() - today.getTimeInMillis();
		// At 10:00, timeOfBegin is 10h. A time 40h ago exceeds 34h and shows its date. 30h ago is
		// past midnight and at least 24h, so it shows 昨天. 23h ago falls through to 23小时前. Future
		// times show 刚刚.
		if (tempTime > (timeOfBegin + 86400000L))
			return DateFormat.format("yyyy-MM-dd", time).toString();
		else if (tempTime > timeOfBegin && tempTime >= 86400000L)
			return "昨天";
		else if (tempTime <= 0)
			return "刚刚";
		else if (tempTime < 60 * 1000)
			return (tempTime / 1000) + "秒前";
		else if (tempTime < 60 * 60 * 1000)
			return (tempTime / (60 * 1000)) + "分钟前";
		else if (tempTime <= timeOfBegin)
			return (tempTime / (60 * 60 * 1000)) + "小时前";
		else
			return (tempTime / (60 * 60 * 1000)) + "小时前";
	}

	public static String format(long time) {
		Date date = new Date(time);
		return formater.format(date);
	}

	public static String dateFormat(long time) {
		Date date = new Date(time);
		return dateFormater.format(date);
	}

	public static String dateFormat1(long time) {
		Date date = new Date(time);
		return dateFormater1.format(date);
	}

	public static String dateFormat2(long leftTime) {
		// leftTime is in seconds from now. For example, 90 shows the clock time one and a half
		// minutes ahead as HH:mm.
		Date date = new Date(System.currentTimeMillis() + (leftTime * 1000));
		return dateFormater2.format(date);
	}

	public static String dateyyyy_MM_dd_HH_mm(long time) {
		Date date = new Date(time);
		return dateyyyy_MM_dd_HH_mm.format(date);
	}

	public static String dotDateyyyy_MM_dd_HH_mm(long time) {
		Date date = new Date(time);
		return dot_Dateyyyy_MM_dd_HH_mm.format(date);
	}

	public static String dateFormatMM_dd(long time) {
		Date date = new Date(time);
		return MM_dd.format(date);
	}

	/**
	 * 获取指定时间到当前时间的间隔天数
	 */
	public static long getBetweenDays(long betweenDate) {
		long differenceDays = 0;
		try {
			// Both instants are formatted in full, then re-read with only yyyy-MM-dd. Parsing
			// stops after the date, which truncates each to midnight, so the result counts whole
			// calendar days. It is negative for future times.
			String beginDate = DateUtils.format(betweenDate);
			String endDate = DateUtils.format(System.currentTimeMillis());
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
			Date bDate = myFmt.parse(beginDate);
			Date eDate = myFmt.parse(endDate);
			differenceDays = (eDate.getTime() - bDate.getTime())
					/ (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return differenceDays;
	}

	/**
	 * 将指定时间到当前时间的间隔转换为天、月、年描述
	 */
	public static String formatBetweenDays(long dateTime) {
		long diffD = getBetweenDays(dateTime);
		// Months count as 30 days and years as 365. For example, 45 gives 1个月零15天, and 400 gives
		// 1年零1个月. Values of 30 or less, including negative ones, print directly in days.
		if (diffD <= 30) {
			return diffD + "天";
		} else if (diffD > 30 && diffD <= 365) {
			long mouths = diffD / 30;
			long dates = diffD % 30;
			if (dates > 0) {
				return mouths + "个月" + "零" + dates + "天";
			} else {
				return mouths + "个月";
			}
		} else if (diffD > 365) {
			long year = diffD / 365;
			long dates = diffD % 365;
			if (dates <= 0) {
				return year + "年";
			} else if (dates > 0) {
				long mouths = dates / 30;
				// Below ten months 零 joins year and month, otherwise not. For example, 700 days
				// gives year 1 and 335 days left, which is 11 months, so 1年11个月.
				if (mouths < 10) {
					if (mouths == 0) {
						return year + "年";
					} else {
						return year + "年" + "零" + mouths + "个月";
					}
				} else {
					return year + "年" + mouths + "个月";
				}
			}
		}
		return null;
	}

	public static int getMonthDays(int year, int month) {
		int days = 0;
		// month is zero-based, so 1 means February. Any value outside 0 to 11 returns -1. February
		// follows the Gregorian leap-year rule.
		switch (month + 1) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				days = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days = 30;
				break;
			case 2:
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					days = 29;
				} else {
					days = 28;
				}
				break;
			default:
				days = -1;
				break;
		}
		return days;

	}

	/**
	 * 按 yyyy-MM-dd HH:mm:ss:SSS 格式化时间
	 */
	public static String formatPerformance(long time) {
		Date date = new Date(time);
		return formaterPerformance.format(date);
	}

	/**
	 * 将毫秒间隔格式化为 天.小时.分.秒.毫秒 的形式，高位为零的单位不显示
	 */
	public static String formatBetweenTime(long millis) {
		// Each step takes the remainder for one unit and divides the rest up. The last divisor
		// keeps every remaining day. For example, 61001 gives 1分.1秒.1毫秒. and stops once nothing is
		// left. Zero or negative input returns an empty string.
		int[] d = {1000, 60, 60, 24, Integer.MAX_VALUE};
		String[] u = {"毫秒", "秒", "分", "小时", "天"};
		String dateName = "";
		for (int i = 0; i < u.length && millis > 0; ++i) {
			dateName = millis % d[i] + u[i] + "." + dateName;
			millis /= d[i];
		}
		return dateName;
	}


}
