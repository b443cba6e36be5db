/*
 * Reads and writes single values in one private SharedPreferences file named by
 * CommonConstants.FILE_NAME, opened again on each call. A missing string reads as "", and missing
 * ints and booleans read as the caller's default.
 */
package ks.cos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ks.cos.constants.CommonConstants;

/**
 * 偏好设置工具类
 */
public class PreferenceUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(CommonConstants.FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following get already sees the new value.
		sp(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return sp(context).getInt(key, def);
	}

	public static void setInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}
}
