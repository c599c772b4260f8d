/*
 * Shows which Sina account is signed in and turns the one button into sign-in or sign-out. The
 * stored token decides the state: signing out clears the four stored account values and redraws at
 * once, while signing in goes through LoginActivity and shows here when onResume calls refresh.
 */
package com.sysazo.taomirror18712.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.other.LoginActivity;

/**
 * 帐号设置: the signed-in Sina account; signs in through LoginActivity, or out.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	static final String tag = "SettingActivity";
	private TextView nameView;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		ActivityUtil.loadTitleView(this, R.string.account_setting);
		nameView = (TextView) findViewById(R.id.screen_name);
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a sign-in made in LoginActivity shows.
		refresh();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A stored token is the only test, so a token with no screen name still counts as signed in.
	 */
	private boolean signedIn() {
		return FetchShared.getToken(this) != null;
	}

	private void refresh() {
		String name = FetchShared.getScreenName(this);
		// The screen name shows only when signed in and a name is stored; otherwise the generic
		// Sina label stands in.
		nameView.setText(signedIn() && name != null ? name : getString(R.string.sina_blog));
		loginButton.setText(signedIn() ? R.string.logout : R.string.login);
	}

	@Override
	public void onClick(View v) {
		if (signedIn()) {
			// All four values are cleared together so no half-kept account is left; refresh is
			// called directly because no resume follows a click.
			FetchShared.setToken(this, null);
			FetchShared.setTokenSecret(this, null);
			FetchShared.setUserId(this, null);
			FetchShared.setScreenName(this, null);
			refresh();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
