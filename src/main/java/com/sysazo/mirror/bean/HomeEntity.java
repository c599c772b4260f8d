/*
 * Carries one home-table row as plain fields with getters and setters; CommendEntity and
 * MenuEntity extend it and inherit every field, so code that reads rows can treat both kinds
 * alike.
 */
package com.sysazo.mirror.bean;

import java.util.List;

/**
 * One row of the home table: a commend or menu entry, with the num_iid values of its items.
 */
public class HomeEntity {

	private int id;
	/**
	 * An int here, unlike ChildEntity's String parentId; the home reply's commend and menu entries
	 * are told apart by its value.
	 */
	private int parentId;
	private int total;
	private String name;
	private String iconUrl;
	private String template;
	private String type;
	/**
	 * num_iid values kept as Strings, the same type as ItemEntity's num_iid, so the two compare
	 * with equals without conversion.
	 */
	private List<String> itemsList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getItemsList() {
		return itemsList;
	}

	public void setItemsList(List<String> itemsList) {
		this.itemsList = itemsList;
	}
}
