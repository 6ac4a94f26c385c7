/*
 * Wraps a Calendar set to one date with no time part and reads back year, 1-based month, day,
 * weekday name and year-week. addDay and the week steps change this instance and return it for
 * chaining, while the seven-day builders work on copies and leave it unchanged.
 */
package com.rennovex.carpp.ui.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 预约页用的日期(年月日), 加减天数/周时改变自身
 */
public class Dater {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private final Calendar calendar = Calendar.getInstance(Locale.CHINA);

	private Dater(int year, int month, int day) {
		// clear drops the time that getInstance filled in, so two Daters of one day hold equal
		// calendars; the month goes from 1-based to Calendar's 0-based.
		calendar.clear();
		calendar.set(year, month - 1, day);
	}

	/** 今天 */
	public static Dater getCurrentDater() {
		Calendar now = Calendar.getInstance(Locale.CHINA);
		return new Dater(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
	}

	/** yyyy-MM-dd, month 从 1 起 */
	public static String getYMD(int year, int month, int day) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
	}

	public int getDaterYear() {
		return calendar.get(Calendar.YEAR);
	}

	/** 月份, 从 1 起 */
	public int getDaterMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getDaterDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** 星期几, 如 "星期一" */
	public String getWeekDays() {
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 年与第几周, 如 "2024-05" */
	public String getDaterYW() {
		int year = calendar.get(Calendar.YEAR);
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		// Late December days that the calendar puts in week 1 belong to the next year's first
		// week, so a December 2025 date reported as week 1 reads "2026-01", not "2025-01".
		if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
			year++;
		}
		return String.format(Locale.CHINA, "%04d-%02d", year, week);
	}

	public Dater addDay(int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return this;
	}

	public Dater addOneWeek() {
		return addDay(7);
	}

	public Dater backOneWeek() {
		return addDay(-7);
	}

	private Dater copy() {
		return new Dater(getDaterYear(), getDaterMonth(), getDaterDay());
	}

	/** 从本日起的七天 */
	public Dater[] getDatersOfBooking() {
		Dater[] daters = new Dater[7];
		for (int i = 0; i < 7; i++) {
			daters[i] = copy().addDay(i);
		}
		return daters;
	}

	/** 本日所在周的七天, 星期日起 */
	public Dater[] getDatersOfWeek() {
		// DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) moves back 3 days to that week's Sunday.
		Dater sunday = copy().addDay(1 - calendar.get(Calendar.DAY_OF_WEEK));
		Dater[] daters = new Dater[7];
		for (int i = 0; i < 7; i++) {
			daters[i] = sunday.copy().addDay(i);
		}
		return daters;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Dater)) {
			return false;
		}
		Dater other = (Dater) o;
		return getDaterYear() == other.getDaterYear() && getDaterMonth() == other.getDaterMonth()
				&& getDaterDay() == other.getDaterDay();
	}

	@Override
	public int hashCode() {
		// Uses the fields equals compares, so equal Daters hash alike; 2024-05-20 gives
		// (2024*12+5)*31+20 = 753103.
		return (getDaterYear() * 12 + getDaterMonth()) * 31 + getDaterDay();
	}
}
