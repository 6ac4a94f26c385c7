/*
 * Starts WorkService under Robolectric, registers a main-thread Handler and asks the work thread
 * to connect to a Bluetooth address with no printer behind it. The test expects the failure to
 * reach that handler as message what 100005 with arg1 0.
 */
package com.rennovex.carpp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {

	@Test
	public void aConnectWithNoPrinterIsReportedFailedToTheRegisteredHandlers() throws Exception {
		ServiceController<WorkService> service = Robolectric.buildService(WorkService.class).create();
		final List<Message> got = new ArrayList<Message>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		WorkService.addHandler(screen);
		// One five-second deadline covers both waits: first for the work thread to create its
		// handler, then for a reply.
		long end = System.currentTimeMillis() + 5000;
		while (WorkService.workThread.workHandler == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		WorkService.workThread.connectBt("00:11:22:33:44:55");
		while (got.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// Idling the main looper delivers the messages posted to screen; without it, got would
			// stay empty.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(100005, got.get(0).what);
		assertEquals(0, got.get(0).arg1);
		WorkService.delHandler(screen);
		service.destroy();
	}
}
