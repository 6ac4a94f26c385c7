/*
 * Drives the customer-bookings screen end to end against the CarppServer tables. Each test reaches
 * the list through bookings(), which logs in and taps home-grid position 6. It reads rows through
 * firstRow() and checks stored statuses through status(). A tap that sends a request is followed
 * by awaitRequests() before anything is asserted, since list rows and statuses change only once
 * the server has answered.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.adapter.EndlessPagerAdapter;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;
import com.rennovex.carpp.ui.home.booking.BookingDetailsActivity;
import com.rennovex.carpp.ui.home.booking.CustomersBookingActivity;
import com.rennovex.carpp.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BookingJobTest extends JobTestBase {

	/**
	 * Casts the found view to TextView, so the id must name a TextView under parent or the test
	 * fails with a ClassCastException.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The bookings screen, opened from the home page's grid. */
	private CustomersBookingActivity bookings() throws InterruptedException {
		MainActivity main = login();
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		grid.performItemClick(null, 6, 6);
		// open() builds the activity from the intent that started() finds main launched, so the
		// grid click must already have started the bookings screen.
		return open(CustomersBookingActivity.class, started(main, CustomersBookingActivity.class));
	}

	/** Today's first booking row as the list shows it. */
	private static View firstRow(CustomersBookingActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.booking_lv);
		// Binds a fresh row from the adapter at position 1 instead of reading a laid-out child, so
		// each call reflects the adapter's data after the latest refresh.
		return lv.getAdapter().getView(1, null, lv);
	}

	private static int status(int id) {
		// Finds the reserVation row whose reserVationRecordId equals id and returns its status;
		// the tests expect 1 before a confirmation and 4 after it.
		return CarppServer.get().find("reserVation", "reserVationRecordId", id).get("status").getAsInt();
	}

	@Test
	public void todaysBookingIsConfirmedOnItsDetails() throws Exception {
		CustomersBookingActivity list = bookings();
		View row = firstRow(list);
		assertEquals("京A12345", text(row, R.id.plate_tv));
		assertEquals("预约:普通洗车", text(row, R.id.booking_service_tv));
		assertEquals("预约确认", text(row, R.id.confirm_tv));

		ListView lv = (ListView) list.findViewById(R.id.booking_lv);
		// Position 1 is the same adapter position firstRow() reads, so the details opened belong
		// to the row just checked.
		lv.performItemClick(row, 1, 0);
		BookingDetailsActivity details = open(BookingDetailsActivity.class, started(list, BookingDetailsActivity.class));
		assertEquals("京A12345", text(details.getWindow().getDecorView(), R.id.carnum_tv));
		assertEquals("大众帕萨特2020款 330TSI", text(details.getWindow().getDecorView(), R.id.carnum_model_tv));
		assertEquals("周先生", text(details.getWindow().getDecorView(), R.id.bookind_client_name_tv));
		click(details, R.id.booking_confirm_btn);
		assertEquals("预约已确认", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		assertEquals(4, status(1));
	}

	@Test
	public void tomorrowsBookingIsConfirmedFromTheList() throws Exception {
		CustomersBookingActivity list = bookings();
		// tap the second day of the date strip: tomorrow
		ViewPager days = (ViewPager) list.findViewById(R.id.booking_date_vp);
		View strip = ((EndlessPagerAdapter<?>) days.getAdapter()).getViews().get(0);
		// One and a half quarter-widths of the screen, the middle of its second quarter: on a
		// 480-pixel-wide screen x is 120 × 1.5 = 180.
		float x = ScreenUtil.getScreenWidth() / 4f * 1.5f;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
		awaitRequests();
		assertEquals("粤B67890", text(firstRow(list), R.id.plate_tv));
		assertEquals("预约:机油保养;打蜡", text(firstRow(list), R.id.booking_service_tv));

		firstRow(list).findViewById(R.id.confirm_tv).performClick();
		awaitRequests();
		assertEquals(4, status(2));
		// Booking 1 keeps status 1, so confirming booking 2 changed only its own row.
		assertEquals(1, status(1));
		assertEquals("到店确认", text(firstRow(list), R.id.confirm_tv));
	}

	@Test
	public void aSwipedPageListsTheBookingsOfTheDayTapped() throws Exception {
		// deepCopy gives an independent object, so overwriting id, plate and date below leaves
		// stored row 1 as it was.
		JsonObject booking = CarppServer.get().table("reserVation").get(1).deepCopy();
		booking.addProperty("reserVationRecordId", 3);
		booking.addProperty("carnum", "沪C24680");
		booking.addProperty("reserVationDate", LocalDate.now().plusDays(4).toString());
		CarppServer.get().insert("reserVation", booking);
		CustomersBookingActivity list = bookings();
		ViewPager days = (ViewPager) list.findViewById(R.id.booking_date_vp);
		// Moving to page 1, back to 0 and to 1 again takes the pager through a swipe and back
		// before the second page's strip is tapped.
		days.setCurrentItem(1);
		days.setCurrentItem(0);
		days.setCurrentItem(1);
		View strip = ((EndlessPagerAdapter<?>) days.getAdapter()).getViews().get(1);
		// x of 1 hits the leftmost day of the second page; the booking inserted four days ahead is
		// expected as the first row.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 0, 0));
		awaitRequests();
		assertEquals("沪C24680", text(firstRow(list), R.id.plate_tv));
	}

	@Test
	public void aCarArrivingForItsBookingIsRegisteredWithTheBookedService() throws Exception {
		CustomersBookingActivity list = bookings();
		// The first tap confirms the booking; the second, made after the list refreshes, starts
		// ServiceRegisterActivtiy.
		firstRow(list).findViewById(R.id.confirm_tv).performClick();
		awaitRequests();
		firstRow(list).findViewById(R.id.confirm_tv).performClick();
		ServiceRegisterActivtiy register = open(ServiceRegisterActivtiy.class, started(list, ServiceRegisterActivtiy.class));
		click(register, R.id.customer_register_btn);
		JsonObject order = CarppServer.get().find("serviceRecord", "carnum", "京A12345");
		assertEquals(1, order.getAsJsonArray("service").size());
		assertEquals("普通洗车", order.getAsJsonArray("service").get(0).getAsJsonObject().get("serviceName").getAsString());
	}
}
