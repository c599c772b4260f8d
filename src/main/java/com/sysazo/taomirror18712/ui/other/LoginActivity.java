/*
 * Runs an OAuth sign-in with the Weibo client inside a WebView. A worker thread gets a request
 * token, and the main thread loads its authorization page. When a page starts whose URL carries
 * oauth_verifier, RequestThread exchanges the verifier for an access token, stores the user id,
 * token and secret through FetchShared, and looks up the screen name. The outcome returns to the
 * main thread as OAUTH_SUCCESS or OAUTH_FAILURE, and in both cases the screen finishes. rToken
 * must be set before the exchange starts; it is shared between threads together with
 * oauth_verifier.
 */
package com.sysazo.taomirror18712.ui.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.taomirror18712.R;
import com.sina.weibo4andriod.Weibo;
import com.sina.weibo4andriod.WeiboException;
import com.sina.weibo4andriod.http.AccessToken;
import com.sina.weibo4andriod.http.RequestToken;

/**
 * 授权登录
 * 
 * 
 */
public class LoginActivity extends Activity {
    static final String tag = "LoginWebview";
    private Weibo weibo;
    private WebView webView;
    /**
     * Stays null until the first non-empty verifier arrives, which allows only one token exchange.
     */
    String oauth_verifier;
    // Looked up by RequestThread, read by showTip.
    private String screenName;
    /**
     * Set on the token thread before the page loads, and read by RequestThread.
     */
    private RequestToken rToken;
    private Context mContext;

    private ProgressBar progressBar;
    private RelativeLayout layout;
    private final int OAUTH_SUCCESS = 1;
    private final int OAUTH_FAILURE = 2;
    /**
     * Runs on the main thread; besides handling messages, it is used through post to load the page
     * there.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OAUTH_SUCCESS:
                    showTip();
                    break;
                case OAUTH_FAILURE:
                    Toast.makeText(mContext, R.string.auth_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        /** 授权key */
        System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_webview);
        layout = (RelativeLayout) findViewById(R.id.main_layout);

        loadTitleView();
        loadAuthorView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    /**
     * A spinner centered over the layout, hidden once page progress reaches 100.
     */
    private void addProgressBar() {
        progressBar = new ProgressBar(this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.layout.addView(progressBar, params);
    }

    private void loadTitleView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.sina_blog_auth);
        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载授权
     */
    private void loadAuthorView() {
        addProgressBar();
        weibo = new Weibo();
        webView = (WebView) findViewById(R.id.webview);
        webView.setInitialScale(100);
        // Clears cached pages, including files on disk, so the authorization page is fetched
        // fresh.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);

        // The request token is fetched away from the main thread, and the page is loaded on it.
        new Thread() {
            @Override
            public void run() {
                try {
                    rToken = weibo.getOAuthRequestToken("http://mirror-app.example/");
                    myHandler.post(new Runnable() {
                        public void run() {
                            // Posted to the handler so that loadUrl runs on the main thread, where
                            // WebView calls belong.
                            webView.loadUrl(rToken.getAuthorizationURL());
                        }
                    });
                } catch (WeiboException e) {
                    Log.e(tag, "loadAuthorView()_WeiboException:" + e.toString());
                    // With no request token there is nothing to load, so the screen closes with
                    // the failure toast.
                    myHandler.sendEmptyMessage(OAUTH_FAILURE);
                }
            }
        }.start();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Uri uri = Uri.parse(url);
                // Every page start is checked for oauth_verifier. The first non-empty value starts
                // the token exchange; later page starts, such as a reload, start none.
                String verifier = uri.getQueryParameter("oauth_verifier");
                if (!(verifier == null || verifier.equals("")) && oauth_verifier == null) {
                    oauth_verifier = verifier;
                    RequestThread thread = new RequestThread();
                    thread.start();
                }
            }

            // 重写让其在本WebView显示
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false keeps every navigation, including the redirect that carries the
                // verifier, inside this WebView, so onPageStarted sees it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                webView.requestFocus();

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This swaps the request token and verifier for an access token away from the main thread. It
     * stores the user id, token and secret, and looks up the screen name, before reporting
     * success.
     */
    private class RequestThread extends Thread {
        @Override
        public void run() {
            try {
                // Uses the rToken from the token thread and the verifier stored in onPageStarted.
                AccessToken acToken = weibo.getOAuthAccessToken(rToken, oauth_verifier);
                FetchShared.setUserId(mContext, acToken.getUserId() + "");
                FetchShared.setToken(mContext, acToken.getToken());
                FetchShared.setTokenSecret(mContext, acToken.getTokenSecret());
                // A failed name lookup does not undo the stored tokens and still sends
                // OAUTH_SUCCESS; showTip then shows the failure toast because screenName is still
                // null.
                try {
                    screenName = weibo.showUser(FetchShared.getUserId(mContext)).getScreenName();
                } catch (WeiboException e) {
                    Log.e(tag, "loadAuthorView()_getScreenName():" + e.toString());
                }
                myHandler.sendEmptyMessage(OAUTH_SUCCESS);
            } catch (WeiboException e1) {
                Log.e(tag, "loadAuthorView()_RequestThread:" + e1.toString());
                myHandler.sendEmptyMessage(OAUTH_FAILURE);
            }
            // The thread was built with no Runnable, so this call does nothing.
            super.run();

        }

    }

    /**
     * Hides the page, stores the screen name RequestThread looked up only when it is non-blank,
     * and always finishes.
     */
    private void showTip() {
        // The tokens are already saved by now, so a missing screen name changes only the toast,
        // not what was stored.
        webView.setVisibility(View.INVISIBLE);
        if (!(screenName == null || screenName.trim().equals(""))) {
            FetchShared.setScreenName(mContext, screenName);
        }
        if (!(screenName == null || screenName.trim().equalsIgnoreCase(""))) {
            Toast.makeText(mContext, R.string.auth_ok, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.auth_fail, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen straight away instead of going back through the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

        }

        return super.onKeyDown(keyCode, event);
    }

}
