/*
 * Robolectric tests that pin the app's date helpers: which days the festival check accepts, the
 * text forms of a day and a month, and the booking days built from a Dater.
 */
package com.rennovex.carpp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovex.carpp.ui.utils.Dater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatesTest {

	/**
	 * Builds a local Date at 12:00; clear() zeroes seconds and milliseconds, and the month is
	 * shifted because Calendar counts months from 0, so day(2024, 3, 5) is 5 March 2024 at noon.
	 */
	private static Date day(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 12, 0);
		return c.getTime();
	}

	@Test
	public void festivalThemeRunsFromLittleNewYearToLanternFestival() {
		// Spring Festival 2024 fell on 10 February: 腊月廿三 was 2 February, 正月十五 24 February
		assertFalse(DateUtil.isOldTime(day(2024, 2, 1)));
		assertTrue(DateUtil.isOldTime(day(2024, 2, 2)));
		assertTrue(DateUtil.isOldTime(day(2024, 2, 10)));
		assertTrue(DateUtil.isOldTime(day(2024, 2, 24)));
		assertFalse(DateUtil.isOldTime(day(2024, 2, 25)));
		// A summer day checks that dates far from the festival are refused.
		assertFalse(DateUtil.isOldTime(day(2024, 7, 1)));
	}

	@Test
	public void statisticsDatesAreSentAndShownInTheirPeriodForm() {
		Date date = day(2024, 3, 5);
		assertEquals("2024-03-05", DateUtil.getStringYMD(date));
		assertEquals("2024-03", DateUtil.getStringYM(date));
		assertEquals("2024年03月05日", DateUtil.getStringChineseYMD("2024-03-05"));
		assertEquals("2024年03月", DateUtil.getStringChineseYM("2024-03"));
	}

	@Test
	public void bookingDaysCountOnFromTodayAcrossMonthEnds() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 40);
		// The expected day is 34 + 6 = 40 days from today, so the seventh booking day (index 6)
		// must count on day by day from the dater, rolling over month ends as Calendar.add does.
		Dater[] days = Dater.getCurrentDater().addDay(34).getDatersOfBooking();
		assertEquals(c.get(Calendar.MONTH) + 1, days[6].getDaterMonth());
		assertEquals(c.get(Calendar.DAY_OF_MONTH), days[6].getDaterDay());
		// A week forward and then back must land on today again.
		assertEquals(Dater.getCurrentDater(), Dater.getCurrentDater().addOneWeek().backOneWeek());
		// Month and day are expected zero-padded to two digits.
		assertEquals("2024-03-05", Dater.getYMD(2024, 3, 5));
	}
}
