/*
 * Serializable holder for one hot item, with num_iid, png_id and url strings behind plain getters
 * and setters. DataInsert.insertHotData writes these three values as one hot_try row.
 */
package com.sysazo.mirror.bean;

import java.io.Serializable;

public class HotitemEntity implements Serializable{

	private static final long serialVersionUID = 708395799886354819L;
	private String num_iid;
	private String png_id;
	private String url;
	
	public String getNum_iid() {
		return num_iid;
	}
	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
	public String getPng_id() {
		return png_id;
	}
	public void setPng_id(String png_id) {
		this.png_id = png_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
