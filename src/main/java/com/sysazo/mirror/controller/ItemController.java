/*
 * Wraps parsed item data: either constructor hands its JSON text or file to ParseItemJson and
 * keeps the resulting ItemEntity list, which getItemBeans returns as the same list reference, set
 * only during construction.
 */
package com.sysazo.mirror.controller;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.jsonparser.ParseItemJson;

import java.io.File;
import java.util.List;

public class ItemController {
	private List<ItemEntity> itemBeans;
	/**
	 * 
	 * 构造函数，将参数String类型的json字符串解析成相应的数据介质
	 * 
	 * @param json
	 */
	public ItemController(String json) {
		setItemBeans(new ParseItemJson(json).getItemBeans());
	}
	/**
	 * 
	 * 构造方法，将参数file指向的json格式的文件解析成相应的数据介质
	 * 
	 * @param file
	 */
	public ItemController(File file) {
		setItemBeans(new ParseItemJson(file).getItemBeans());
	}

	/**
	 * 
	 * @return 返回itemBeans列表
	 */
	public List<ItemEntity> getItemBeans() {
		return itemBeans;
	}
	/**
	 * 
	 * 方法：设置成员变量itemBeans的值
	 * 
	 * @param itemBeans
	 */
	private void setItemBeans(List<ItemEntity> itemBeans) {
		this.itemBeans = itemBeans;
	}

}
