/*
 * Holds one node of a menu tree as plain fields with getters and setters. childList points to
 * further ChildEntity nodes, so a whole subtree hangs off one instance. Nothing here checks that
 * total matches a list's size or that the lists are non-null.
 */
package com.sysazo.mirror.bean;

import java.util.List;

/**
 * A child menu of a menu entry. Unlike HomeEntity its parent id is kept as a String and its
 * items as Long values; child menus nest to any depth.
 */
public class ChildEntity {

	private int id;
	/**
	 * Kept as a String, so comparing it with HomeEntity's int id needs a conversion first.
	 */
	private String parentId;
	private int total;
	private String name;
	private String iconUrl;
	private String template;
	private String type;
	/**
	 * Item ids as Long values; the getter returns this same list object, so changes made through
	 * it show here.
	 */
	private List<Long> itemsList;
	private List<ChildEntity> childList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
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

	public List<Long> getItemsList() {
		return itemsList;
	}

	public void setItemsList(List<Long> itemsList) {
		this.itemsList = itemsList;
	}

	public List<ChildEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<ChildEntity> childList) {
		this.childList = childList;
	}
}
