package com.sina.weibo4andriod;

/**
 * Stand-in for the Sina Weibo client's error (see Weibo), with the service's status code.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;
	private int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
