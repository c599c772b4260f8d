package com.sina.weibo4andriod;

/**
 * Stand-in for the Sina Weibo client's posted status (see Weibo).
 */
public class Status {

	private String text;
	private User user;

	Status(String text, User user) {
		this.text = text;
		this.user = user;
	}

	public String getText() {
		return text;
	}

	public User getUser() {
		return user;
	}
}
