/*
 * Reads and writes values in the private SharedPreferences file "bingchuan", so the JSON content
 * string and the boolean flags share one store.
 */
package com.welrofen.bingchuan.e;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	public static String getContent(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"bingchuan", Context.MODE_PRIVATE);
		// Returns "" when nothing is saved, which LoginConfig(String) treats as no data.
		return preference.getString("content", "");
	}

	public static void saveContent(Context context, String content) {
		SharedPreferences preference = context.getSharedPreferences(
				"bingchuan", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before this returns.
		preference.edit().putString("content", content).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences preference = context.getSharedPreferences(
				"bingchuan", Context.MODE_PRIVATE);
		preference.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences preference = context.getSharedPreferences(
				"bingchuan", Context.MODE_PRIVATE);
		// Keys never written read as false.
		return preference.getBoolean(key, false);
	}
}
