/*
 * Wraps an action and optional extras in an Intent and broadcasts it through the given context;
 * toHomeAction sends HOME_ACTION with no extras.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the app's own broadcasts.
 */
public class BroadCaster {

	/**
	 * The action MainActivity's receiver turns into the home tab.
	 */
	public static final String HOME_ACTION = "com.taomirror18712.Home_view";

	public static void sendBroadcast(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		// A null bundle sends the bare action with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}

	public static void toHomeAction(Context context) {
		sendBroadcast(context, HOME_ACTION, null);
	}
}
