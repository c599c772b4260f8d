/*
 * Static accessors that read and write single preference values through ISharedPref, with one key
 * constant per setting. The settings are the cache-clearing and ttid flags, a ttid call time, and
 * the OAuth token pair, user id and screen name used by the sharing code. Each call fetches the
 * pref object anew from the given context, and the class itself holds no mutable state.
 */
package com.sysazo.mirror.sharepref;

import android.content.Context;

import com.sysazo.mirror.util.ISharedPref;

public class FetchShared {

	/**
	 * Key strings under which values are stored; renaming one makes values saved under the old key
	 * unreachable.
	 */
	private static final String is_clear_cache = "is_clear_cache";
	private static final String is_call_ttid = "is_call_ttid";
	private static final String call_ttid_time = "call_ttid_time";
	private static final String token = "token";//oauth_token
	private static final String token_secret = "token_secret";//oauth_token_secret
	private static final String user_id = "user_id";
	private static final String screen_name = "screen_name";
	
	/**
	 * 是否手动清楚缓存
	 * 
	 * @param context
	 * @param value
	 */
	public static void setClearCache(Context context, boolean value) {
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putBooleanValue(is_clear_cache, value);
	}

	/**
	 * Returns whatever ISharedPref.getBooleanValue yields for the key; the value for a key never
	 * set is decided there.
	 */
	public static boolean isClearCache(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getBooleanValue(is_clear_cache);
	}
	
	/**
	 * 是否调用ttid接口
	 * 
	 * @param context
	 * @param value
	 */
	public static void setCallTtid(Context context, boolean value) {
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putBooleanValue(is_call_ttid, value);
	}

	public static boolean isCallTtid(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getBooleanValue(is_call_ttid);
	}
	
	/**
	 * 调用ttid接口的时间
	 * 
	 * @param context
	 * @param value
	 */
	public static void setCallTtidTime(Context context, int value) {
		// Stored as a plain int, so the unit and range of the time value are left to callers.
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putIntValue(call_ttid_time, value);
	}
	
	public static int getCallTtidTime(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getIntValue(call_ttid_time);
	}
	
	/**
	 * token，public
	 * 
	 * @param context
	 * @param value
	 */
	public static void setToken(Context context, String value) {
		// Written independently of setTokenSecret, so a reader can see one updated and not the
		// other between the two calls.
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putStringValue(token, value);
	}
	
	public static String getToken(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getStringValue(token);
	}
	
	/**
	 * token，private
	 * 
	 * @param context
	 * @param value
	 */
	public static void setTokenSecret(Context context, String value) {
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putStringValue(token_secret, value);
	}

	public static String getTokenSecret(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getStringValue(token_secret);
	}

	/**
	 * user id
	 * 
	 * @param context
	 * @param value
	 */
	public static void setUserId(Context context, String value) {
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putStringValue(user_id, value);
	}

	public static String getUserId(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getStringValue(user_id);
	}
	
	/**
	 * screen name
	 * 
	 * @param context
	 * @param value
	 */
	public static void setScreenName(Context context, String value) {
		ISharedPref pref = ISharedPref.getPref(context);
		pref.putStringValue(screen_name, value);
	}

	/**
	 * SinaUtil reads this after each successful post and rewrites it through setScreenName only
	 * when the name differs.
	 */
	public static String getScreenName(Context context) {
		ISharedPref pref = ISharedPref.getPref(context);
		return pref.getStringValue(screen_name);
	}
}
