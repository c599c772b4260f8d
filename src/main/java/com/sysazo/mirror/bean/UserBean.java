/*
 * Bundles everything one share needs as plain mutable fields: the account's user id, token and
 * secret, the text, the picture and a Context. Nothing is validated, so callers fill whichever
 * fields the share they start reads.
 */
package com.sysazo.mirror.bean;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The signed-in Sina account and the text and picture to share with it.
 */
public class UserBean {

	private Context context;
	private String userId;
	private String token;
	private String secret;
	private String content;
	/**
	 * The setter stores the given Bitmap itself; this class never recycles it.
	 */
	private Bitmap bitmap;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
