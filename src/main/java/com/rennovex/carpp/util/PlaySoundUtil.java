/*
 * Plays a short beep on the notification stream, vibrates for 200 ms, or both.
 */
package com.rennovex.carpp.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * 提示音与振动
 */
public class PlaySoundUtil {
	private static final int BEEP_MS = 200;
	private static final long VIBRATE_MS = 200L;

	public static void playBeepSoundAndVibrate(Context context, boolean playBeep, boolean vibrate) {
		if (playBeep) {
			try {
				final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
				tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
				// The generator is released on the main thread after twice the beep length, 400
				// ms, so the tone finishes before release.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						tone.release();
					}
				}, BEEP_MS * 2);
			} catch (RuntimeException e) {
				// 没有可用的音频输出时不响
				e.printStackTrace();
			}
		}
		if (vibrate) {
			// getSystemService can return null, and then no vibration happens.
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_MS);
			}
		}
	}
}
