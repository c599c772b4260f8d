/*
 * Opens the wap_url extra in a JavaScript-enabled WebView under a title bar and reports resume and
 * pause to MobclickAgent. The back key steps through the WebView's history before it closes the
 * screen.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;
import com.sysazo.taomirror18712.R;

/**
 * 购买: the item's wap page (extra "wap_url") in the app's own WebView.
 */
public class ShoppingActivity extends Activity {
	static final String tag = "ShoppingActivity";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping);
		ActivityUtil.loadTitleView(this, R.string.shopping);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages and their links open here rather than in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("wap_url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are paired so that MobclickAgent sees the start and end of each
		// visit.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first, then leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
