package com.sina.weibo4andriod.http;

/**
 * Stand-in for the Sina Weibo client's picture upload (see Weibo).
 */
public class ImageItem {

	private String name;
	private byte[] content;

	public ImageItem(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public byte[] getContent() {
		return content;
	}
}
