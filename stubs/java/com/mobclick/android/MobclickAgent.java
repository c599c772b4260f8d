package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent, which can't be had here: it records no visit and sends
 * nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
