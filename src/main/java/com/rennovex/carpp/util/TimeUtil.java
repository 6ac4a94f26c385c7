/*
 * Throttles clicks through one shared timestamp, and builds second-resolution time strings for
 * file names.
 */
package com.rennovex.carpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {
	/** 两次点击的最小间隔(毫秒) */
	private static final long CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * 防止重复点击: 距上次被放行的点击不到 CLICK_INTERVAL 毫秒时返回 true
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// Only allowed clicks move lastClickTime, so taps at 0, 300 and 600 ms pass, are blocked,
		// and pass.
		if (now - lastClickTime < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * 保存文件用的时间串, 如 20240101120000
	 */
	public static String createdSaveTimeDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
