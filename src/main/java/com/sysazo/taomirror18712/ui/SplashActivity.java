/*
 * Starts the splash animation, then a plain thread runs loadHome and sends its result code to a
 * Handler. The Handler shows a toast for INVALID or FAIL, and in every case opens MainActivity and
 * finishes. loadHome clears the database only after a non-empty reply has arrived, then parses it
 * with HomeParser and inserts the commend, menu and hot rows in turn.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.controller.DataInsert;
import com.sysazo.mirror.controller.HomeParser;
import com.sysazo.mirror.http.HttpHandler;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.TaoApp;

import java.io.File;
import java.net.URLEncoder;

/**
 * 启动界面: fetches the shop's home data, replaces the stored rows with it and opens
 * MainActivity. Without network or on a failed request the user is told and the rows already
 * stored are shown.
 */
public class SplashActivity extends Activity {
	static final String tag = "SplashActivity";
	private final int OK = 1, INVALID = -1, FAIL = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_layout);
		findViewById(R.id.splash_view).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.splash_anim));
		// Keeps network access off the main thread.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(loadHome());
			}
		}.start();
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

	private int loadHome() {
		if (!NetworkState.hasNetwork(this)) {
			return INVALID;
		}
		try {
			HttpHandler httpHandler = new HttpHandler(this);
			// URLEncoder percent-encodes the nick for the query string: a space becomes +, and a
			// non-ASCII character becomes its UTF-8 bytes as %XX.
			String url = TaoApp.hostUrl(this) + "mirrortype=home&nick="
					+ URLEncoder.encode(TaoApp.shopNick(this), "UTF-8");
			int code = httpHandler.httpConnection(url, true);
			File file = httpHandler.getJsonFile();
			// A -1 from httpConnection, a missing file and an empty file all return FAIL before
			// any stored row is cleared.
			if (code == -1 || file == null || file.length() == 0) {
				return FAIL;
			}
			((TaoApp) getApplication()).clearDB();
			HomeParser parser = new HomeParser(this, file);
			DataInsert insert = new DataInsert(this);
			insert.insertCommendData(parser.getCommendList());
			insert.insertMenuData(parser.getMenuList());
			insert.insertHotData(parser.getHotList());
			return OK;
		} catch (Exception e) {
			Log.e(tag, "loadHome():" + e.toString());
			return FAIL;
		}
	}

	/**
	 * Created on the UI thread along with the activity, so handleMessage runs there and can show
	 * toasts and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INVALID) {
				IToast.showToast(SplashActivity.this, R.string.unavailable);
			} else if (msg.what == FAIL) {
				IToast.showToast(SplashActivity.this, R.string.download_fail);
			}
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	};
}
