/*
 * Shows the app name and the installed version on a title-less screen, and reports resume and
 * pause to MobclickAgent like the other screens.
 */
package com.sysazo.taomirror18712.ui.more;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;

/**
 * 关于: the app's version and about text.
 */
public class AboutActivity extends Activity {
	static final String tag = "AboutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android refuses it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		ActivityUtil.loadTitleView(this, R.string.about);
		((TextView) findViewById(R.id.new_title)).setText(R.string.app_name);
		// Stays empty if the package lookup fails, so the version line still shows, with a blank
		// version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(tag, "onCreate():" + e.toString());
		}
		((TextView) findViewById(R.id.version)).setText(getString(R.string.version_name, version));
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
