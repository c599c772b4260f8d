package com.sina.weibo4andriod.http;

/**
 * Stand-in for the Sina Weibo client's request token (see Weibo): its authorization page leads
 * back to the callback with the verifier, as a signed-in user's approval would.
 */
public class RequestToken {

	private String token;
	private String callbackUrl;

	public RequestToken(String token, String callbackUrl) {
		this.token = token;
		this.callbackUrl = callbackUrl;
	}

	public String getVerifier() {
		return "verifier-" + token;
	}

	public String getAuthorizationURL() {
		return callbackUrl + "?oauth_token=" + token + "&oauth_verifier=" + getVerifier();
	}
}
