/*
 * Reads and writes string, int and boolean values in the app's private preference store named by
 * NAME. Each getInstance call builds a fresh wrapper over that same store, and every save or
 * remove commits its own separate edit.
 */
package com.rennovex.carpp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences）。
 */
public class SharePreferencesHelper {

	private static final String NAME = "carpp";
	private final SharedPreferences preferences;

	private SharePreferencesHelper(Context context) {
		// Uses the application context, so the wrapper keeps no reference to the calling activity.
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Android 自己缓存 SharedPreferences，这里每次包一层即可。 */
	public static SharePreferencesHelper getInstance(Context context) {
		return new SharePreferencesHelper(context);
	}

	public String getString(String key) {
		// A missing key reads as an empty string here.
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInteger(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveString(String key, String value) {
		// apply writes in the background and reports no failure to the caller.
		preferences.edit().putString(key, value).apply();
	}

	public void saveInteger(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
