/*
 * Reports whether the active network is connected and, as a side effect, records its kind in the
 * static NetType. NetType changes only on a connected result, so it keeps its last value,
 * initially "unknown", while offline. getTypeName prefers Wi-Fi over mobile, counts connecting as
 * well as connected, and yields an empty string when neither matches.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
	public static String NetType = "unknown";

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = false;
		if (cManager != null) {
			NetworkInfo nw = cManager.getActiveNetworkInfo();
			if (nw != null && nw.isConnected()) {
				result = true;
				NetType = getTypeName(cManager);
			}
		}
		return result;

	}

	private static String getTypeName(ConnectivityManager cManager) {
		String type = "";
		// devices without wifi or mobile radio return no info for that type
		NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		if (NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTING == wifi) {
			type = "WIFI";
		} else if (NetworkInfo.State.CONNECTED == mobile|| NetworkInfo.State.CONNECTING == mobile) {
			type = "MOBILE";
		}
		return type;
	}
}
