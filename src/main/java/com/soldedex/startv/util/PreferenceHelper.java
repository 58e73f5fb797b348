/*
 * Thin static wrappers that open a private SharedPreferences file by name on every call, then read
 * or write one string or boolean key in it.
 */
package com.soldedex.startv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the named shared preferences file.
 */
public class PreferenceHelper {

	private static SharedPreferences preferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String file, String key, String value) {
		// commit saves synchronously on the calling thread, unlike apply, so the value is stored
		// when write returns.
		preferences(context, file).edit().putString(key, value).commit();
	}

	public static void write(Context context, String file, String key, boolean value) {
		preferences(context, file).edit().putBoolean(key, value).commit();
	}

	public static String readString(Context context, String file, String key, String defValue) {
		// A key never written, or a file not yet created, yields defValue.
		return preferences(context, file).getString(key, defValue);
	}

	public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
		return preferences(context, file).getBoolean(key, defValue);
	}
}
