/*
 * Serializable holder with the same three string fields as HotitemEntity (num_iid, png_id, url),
 * each behind a plain getter and setter, with serialVersionUID fixed at 1.
 */
package com.sysazo.mirror.bean;

import java.io.Serializable;

public class TryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String num_iid;

	private String png_id;

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public void setPng_id(String png_id) {
		this.png_id = png_id;
	}

	public String getPng_id() {
		return png_id;
	}
}
