/*
 * Shows the help page bundled in the app's assets in a WebView under the shared title bar.
 */
package com.sysazo.taomirror18712.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;

/**
 * 帮助: the help page shipped with the app (assets/help.html).
 */
public class HelpActivity extends Activity {
	static final String tag = "HelpActivity";
	/**
	 * The android_asset file URL makes the WebView read from the APK's assets folder rather than
	 * the network.
	 */
	static final String HELP_URL = "file:///android_asset/help.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		ActivityUtil.loadTitleView(this, R.string.help);
		((WebView) findViewById(R.id.webview)).loadUrl(HELP_URL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
