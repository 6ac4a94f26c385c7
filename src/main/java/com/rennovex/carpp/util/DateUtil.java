/*
 * Formats Dates, and re-formats date strings between the dash patterns and the Chinese display
 * patterns. Each call uses a fresh SimpleDateFormat in the China locale, and convert returns the
 * input unchanged when it does not parse. isOldTime uses the Chinese lunar calendar to decide
 * whether now falls in the new year period.
 */
package com.rennovex.carpp.util;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式: 请求用 yyyy-MM-dd / yyyy-MM / yyyy, 显示用 yyyy年MM月dd日 / yyyy年MM月 / yyyy年
 */
public class DateUtil {
	private static final String YMD = "yyyy-MM-dd";
	private static final String YM = "yyyy-MM";
	private static final String CHINESE_YMD = "yyyy年MM月dd日";
	private static final String CHINESE_YM = "yyyy年MM月";

	private static String format(Date date, String pattern) {
		// A new formatter is made per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 按 from 格式读入 text, 以 to 格式输出; 读不出时原样返回 */
	private static String convert(String text, String from, String to) {
		try {
			return format(new SimpleDateFormat(from, Locale.CHINA).parse(text), to);
		} catch (ParseException e) {
			return text;
		}
	}

	public static String getStringYMD(Date date) {
		return format(date, YMD);
	}

	public static String getStringYM(Date date) {
		return format(date, YM);
	}

	public static String getStringY(Date date) {
		return format(date, "yyyy");
	}

	public static String getStringChineseYMD(Date date) {
		return format(date, CHINESE_YMD);
	}

	/** yyyy-MM-dd 转为 yyyy年MM月dd日 */
	public static String getStringChineseYMD(String date) {
		return convert(date, YMD, CHINESE_YMD);
	}

	public static String getStringChineseYM(Date date) {
		return format(date, CHINESE_YM);
	}

	/** yyyy-MM 转为 yyyy年MM月 */
	public static String getStringChineseYM(String date) {
		return convert(date, YM, CHINESE_YM);
	}

	public static String getStringChineseY(Date date) {
		return format(date, "yyyy年");
	}

	/** 现在是否在过年期间, 是时界面换节日样式 (农历要 Android 7.0 起才有) */
	public static boolean isOldTime() {
		// The SDK check comes first so that ChineseCalendar, added in API 24, is never touched on
		// older systems.
		return Build.VERSION.SDK_INT >= 24 && isOldTime(new Date());
	}

	/** 过年期间: 农历腊月二十三(小年)至正月十五(元宵) */
	static boolean isOldTime(Date date) {
		ChineseCalendar lunar = new ChineseCalendar(date);
		// MONTH is 0-based, so the first lunar month becomes 1 and the twelfth becomes 12.
		int month = lunar.get(ChineseCalendar.MONTH) + 1;
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		// A leap month repeats a month number; excluding it keeps a leap twelfth month from
		// counting.
		boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		return !leap && (month == 12 && day >= 23 || month == 1 && day <= 15);
	}
}
