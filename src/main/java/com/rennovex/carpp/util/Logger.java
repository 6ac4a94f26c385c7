/*
 * Logs info messages under a tag taken from a class's simple name, "Logger" by default; the
 * two-argument form prefixes the message with subTag.
 */
package com.rennovex.carpp.util;

import android.util.Log;

/**
 * 日志输出, 默认以所在类名作为标签
 */
public class Logger {
	private final String tag;

	public Logger() {
		this(Logger.class);
	}

	public Logger(Class<?> cls) {
		tag = cls.getSimpleName();
	}

	public void i(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void i(String subTag, String msg) {
		Log.i(tag, subTag + ": " + msg);
	}
}
