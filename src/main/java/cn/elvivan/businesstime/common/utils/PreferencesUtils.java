/*
 * Reads and writes the app's default SharedPreferences. Each put uses commit, so it writes
 * synchronously and reports success. Each get falls back to a default when the key is absent.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用的偏好设置读写（默认 SharedPreferences）
 */
public class PreferencesUtils {

	private static SharedPreferences sp(Context context) {
		// The framework caches the preferences instance by name, so looking it up on every call is
		// cheap.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit blocks until the write finishes and returns false if it failed.
		return sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// Returns null when the key is missing.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return sp(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// Returns -1 when the key is missing, so a stored -1 looks the same as no value.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return sp(context).getInt(key, defaultValue);
	}

	public static float getFloat(Context context, String key) {
		// Returns -1 when the key is missing. Reading a key stored as another type throws
		// ClassCastException.
		return sp(context).getFloat(key, -1);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// Returns false when the key is missing.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return sp(context).getBoolean(key, defaultValue);
	}
}
