/*
 * Holds the fields of one shop item behind plain getters and setters, named as in the items reply.
 * Because it is Serializable, the whole object is serialized when the extras are written, its
 * lists included, so every object it reaches must be serializable too.
 */
package com.sysazo.mirror.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of an items reply, as ParseItemJson fills it. Serializable, so screens hand it on
 * in an Intent's extras.
 */
public class ItemEntity implements Serializable {

	/**
	 * Checked when an object is deserialized; if it does not match the reading class's value,
	 * InvalidClassException is thrown.
	 */
	private static final long serialVersionUID = 1L;

	private String num_iid;
	private String pic_url;
	private String nick;
	private String title;
	/**
	 * The only int field; the fees, price and volume stay Strings exactly as received, so any
	 * arithmetic on them needs parsing first.
	 */
	private int num;
	private String desc;
	private String ems_fee;
	private String express_fee;
	private String location;
	private String post_fee;
	private String price;
	private String volume;
	/**
	 * Both image lists are null until set; nothing here creates an empty list.
	 */
	private List<String> item_image;
	private List<String> prop_img;
	/**
	 * Written out with the item during serialization, so TryBean and the list class used here must
	 * be serializable, or writing fails with NotSerializableException.
	 */
	private List<TryBean> tryBeans;
	private String wap_detail_url;

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEms_fee() {
		return ems_fee;
	}

	public void setEms_fee(String ems_fee) {
		this.ems_fee = ems_fee;
	}

	public String getExpress_fee() {
		return express_fee;
	}

	public void setExpress_fee(String express_fee) {
		this.express_fee = express_fee;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPost_fee() {
		return post_fee;
	}

	public void setPost_fee(String post_fee) {
		this.post_fee = post_fee;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public List<String> getItem_image() {
		return item_image;
	}

	public void setItem_image(List<String> item_image) {
		this.item_image = item_image;
	}

	public List<String> getProp_img() {
		return prop_img;
	}

	public void setProp_img(List<String> prop_img) {
		this.prop_img = prop_img;
	}

	public List<TryBean> getTryBeans() {
		return tryBeans;
	}

	public void setTryBeans(List<TryBean> tryBeans) {
		this.tryBeans = tryBeans;
	}

	public String getWap_detail_url() {
		return wap_detail_url;
	}

	public void setWap_detail_url(String wap_detail_url) {
		this.wap_detail_url = wap_detail_url;
	}
}
