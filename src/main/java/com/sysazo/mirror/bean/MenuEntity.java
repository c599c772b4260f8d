/*
 * Adds a list of ChildEntity children to a home-table row, making that row the root of a menu
 * tree.
 */
package com.sysazo.mirror.bean;

import java.util.List;

/**
 * A menu entry of the home reply (parent_id 2) with its child menus.
 */
public class MenuEntity extends HomeEntity {

	private List<ChildEntity> childList;

	public List<ChildEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<ChildEntity> childList) {
		this.childList = childList;
	}
}
