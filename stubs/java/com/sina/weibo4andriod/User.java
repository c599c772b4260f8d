package com.sina.weibo4andriod;

/**
 * Stand-in for the Sina Weibo client's user (see Weibo).
 */
public class User {

	private long id;
	private String screenName;

	User(long id, String screenName) {
		this.id = id;
		this.screenName = screenName;
	}

	public long getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}
}
