package com.rennovex.carpp.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void aCrashIsLoggedToAFileAndHandedOnToTheFormerHandler() throws Exception {
		final Throwable[] handed = new Throwable[1];
		Thread.UncaughtExceptionHandler former = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handed[0] = e;
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(former);
		Context context = RuntimeEnvironment.getApplication();
		CrashHandler.getInstance().init(context);
		try {
			RuntimeException boom = new RuntimeException("boom in test");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			assertSame(boom, handed[0]);
			File[] logs = new File(context.getFilesDir(), "crash").listFiles();
			assertEquals(1, logs.length);
			assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom in test"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
