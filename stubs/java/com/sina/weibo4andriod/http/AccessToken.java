package com.sina.weibo4andriod.http;

/**
 * Stand-in for the Sina Weibo client's access token (see Weibo).
 */
public class AccessToken {

	private long userId;
	private String token;
	private String tokenSecret;

	public AccessToken(long userId, String token, String tokenSecret) {
		this.userId = userId;
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public long getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
