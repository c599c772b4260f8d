/*
 * Reports whether external storage is mounted and where its root folder is.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.os.Environment;

/**
 * The device's storage card.
 */
public class DeviceInfo {

	public DeviceInfo(Context context) {
	}

	public boolean isHascard() {
		// A card mounted read-only reports MEDIA_MOUNTED_READ_ONLY, so this returns false for it.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The card's folder, ending in "/".
	 */
	public String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
