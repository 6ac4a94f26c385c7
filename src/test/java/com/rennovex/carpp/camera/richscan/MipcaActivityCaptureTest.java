package com.rennovex.carpp.camera.richscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	private static final int W = 320, H = 240;

	/** An NV21 preview frame: white, with the code's black modules drawn in it when a text is given. */
	private static byte[] frame(String text) throws Exception {
		byte[] f = new byte[W * H * 3 / 2];
		Arrays.fill(f, 0, W * H, (byte) 0xFF);
		Arrays.fill(f, W * H, f.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (m.get(x, y)) {
						f[(y + 20) * W + x + 60] = 0;
					}
				}
			}
		}
		return f;
	}

	@Test
	public void aFrameHoldingACodeHandsItsTextBack() throws Exception {
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		activity.decode(frame("ETC-20240001"), W, H);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("ETC-20240001", shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aFrameWithoutACodeKeepsScanning() throws Exception {
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		activity.decode(frame(null), W, H);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
	}
}
