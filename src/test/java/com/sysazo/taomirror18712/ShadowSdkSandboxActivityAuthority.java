/*
 * Shadow that replaces the SDK-sandbox check with a fixed answer, so the framework code asking it
 * never reaches the system context Robolectric leaves null.
 */
package com.sysazo.taomirror18712;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LocalActivityManager asks this with a system context Robolectric leaves null; no activity of
 * the app is an SDK-sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, whatever the context and intent, including a null context.
		return false;
	}
}
