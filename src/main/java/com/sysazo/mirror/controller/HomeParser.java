/*
 * Parses home JSON, given either as a string or as a file, with ParseJson as soon as it is
 * constructed, and keeps the resulting recommendation, menu and hot item lists. Both constructors
 * do the same three steps. The setters are private, so the lists cannot be replaced after
 * construction, and the getters return the stored list objects themselves.
 */
package com.sysazo.mirror.controller;

import android.content.Context;

import com.sysazo.mirror.bean.CommendEntity;
import com.sysazo.mirror.bean.HotitemEntity;
import com.sysazo.mirror.bean.MenuEntity;
import com.sysazo.mirror.jsonparser.ParseJson;

import java.io.File;
import java.util.List;

public class HomeParser {
	final static String tag = "HomeParser";
	Context mContext;
	private List<CommendEntity> commendList;
	private List<MenuEntity> menuList;
	private List<HotitemEntity> hotList;

	/**
	 * All parsing runs here in the constructor, so later getter calls do no further work.
	 */
	public HomeParser(Context mContext, String homeJson) {
		this.mContext = mContext;
		ParseJson json = new ParseJson(mContext,homeJson);
		this.setCommendList(json.getCommendEntity());
		this.setMenuList(json.getMenuEntity());
		this.setHotList(json.getHotitemList());
	}
	
	public HomeParser(Context mContext, File homeJson) {
		this.mContext = mContext;
		ParseJson json = new ParseJson(mContext,homeJson);
		this.setCommendList(json.getCommendEntity());
		this.setMenuList(json.getMenuEntity());
		this.setHotList(json.getHotitemList());
	}

	public List<CommendEntity> getCommendList() {
		return commendList;
	}

	private void setCommendList(List<CommendEntity> commendList) {
		this.commendList = commendList;
	}

	public List<MenuEntity> getMenuList() {
		return menuList;
	}

	private void setMenuList(List<MenuEntity> menuList) {
		this.menuList = menuList;
	}

	private void setHotList(List<HotitemEntity> hotList) {
		this.hotList = hotList;
	}

	public List<HotitemEntity> getHotList() {
		return hotList;
	}

}
