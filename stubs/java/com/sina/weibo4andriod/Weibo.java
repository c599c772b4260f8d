package com.sina.weibo4andriod;

import com.sina.weibo4andriod.http.AccessToken;
import com.sina.weibo4andriod.http.ImageItem;
import com.sina.weibo4andriod.http.RequestToken;

/**
 * Stand-in for the Sina Weibo client, a sign-in and posting service that can't be had here. It
 * signs in one local account: the authorization page leads straight back to the callback with a
 * verifier, and a post made with a token is answered with that account, without any network.
 */
public class Weibo {

	public static final String CONSUMER_KEY = "stand-in-consumer-key";
	public static final String CONSUMER_SECRET = "stand-in-consumer-secret";

	/** The one account this stand-in signs in. */
	static final long USER_ID = 1;
	static final String SCREEN_NAME = "试衣镜用户";

	private String token;

	/**
	 * Drops the secret, which the real client keeps to sign requests; here post only checks that a
	 * token was set.
	 */
	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public RequestToken getOAuthRequestToken(String callbackUrl) throws WeiboException {
		return new RequestToken("request-" + System.currentTimeMillis(), callbackUrl);
	}

	public AccessToken getOAuthAccessToken(RequestToken requestToken, String verifier)
			throws WeiboException {
		if (!requestToken.getVerifier().equals(verifier)) {
			throw new WeiboException("wrong oauth_verifier", 401);
		}
		return new AccessToken(USER_ID, "access-" + verifier, "secret-" + verifier);
	}

	public User showUser(String id) throws WeiboException {
		if (!String.valueOf(USER_ID).equals(id)) {
			throw new WeiboException("no such user: " + id, 400);
		}
		return new User(USER_ID, SCREEN_NAME);
	}

	public Status updateStatus(String text) throws WeiboException {
		return post(text);
	}

	/**
	 * Ignores the picture, which the real client uploads.
	 */
	public Status uploadStatus(String text, ImageItem item) throws WeiboException {
		return post(text);
	}

	private Status post(String text) throws WeiboException {
		if (token == null) {
			throw new WeiboException("not signed in", 403);
		}
		return new Status(text, new User(USER_ID, SCREEN_NAME));
	}
}
