/*
 * Reads and writes single values in the private preferences file "taomirror". getPref builds a
 * fresh wrapper on each call, yet all wrappers see the same stored values.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. A boolean or int never stored reads as false or 0, a String as
 * null.
 */
public class ISharedPref {

	private static final String name = "taomirror";
	private SharedPreferences pref;

	private ISharedPref(Context context) {
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static ISharedPref getPref(Context context) {
		return new ISharedPref(context);
	}

	public void putBooleanValue(String key, boolean value) {
		// Each put opens its own editor, and commit writes to disk before returning, so the value
		// is stored once the call ends; commit's success result is ignored.
		pref.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return pref.getBoolean(key, false);
	}

	public void putIntValue(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	public int getIntValue(String key) {
		return pref.getInt(key, 0);
	}

	public void putStringValue(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	public String getStringValue(String key) {
		return pref.getString(key, null);
	}
}
