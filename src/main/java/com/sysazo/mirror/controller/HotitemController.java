/*
 * Reads the hot_try table through the shared DataBaseDao singleton and returns its rows as plain
 * Java collections. Each of the three public methods runs the same full-table query, walks the
 * cursor from the first row, picks columns by name via Table.HOTTRY_COL, and closes the cursor in
 * a finally block. None of them throws: any exception is logged and whatever had been collected so
 * far is returned, so an empty result can mean either no rows or a failed query.
 */
package com.sysazo.mirror.controller;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sysazo.mirror.db.DataBaseDao;
import com.sysazo.mirror.db.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotitemController {
	final String tag = "HotitemController";
	/**
	 * Obtained once in the constructor; every query in this class goes through this shared
	 * instance.
	 */
	private DataBaseDao dao;

	/**
	 * 
	 * 构造方法，获取数据库实例
	 * 
	 * @param context
	 */
	public HotitemController(Context context) {
		dao = DataBaseDao.getInstance(context);
	}

	/**
	 * 获取数据库hot_try中的num_iid列表
	 * 
	 * @return 返回所有的num_iid列表
	 */
	public ArrayList<String> getNumiidList() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// 查询hot_try表中的所有记录
			cursor = dao.selectData("select * from  hot_try", null);
			int cursorCount = cursor.getCount();
			if (cursorCount > 0) {
				cursor.moveToFirst();
				// 遍历记录，将num_iid保存到列表中
				for (int i = 0; i < cursorCount; i++) {
					// Since i always equals the list's current size here, add(i, ...) appends;
					// with three rows the list ends up in cursor order at indexes 0 to 2.
					list.add(i, cursor.getString(cursor
							.getColumnIndex(Table.HOTTRY_COL.num_iid)));
					if (i != cursorCount) {
						cursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			Log.e(tag, "getNumiidList()_Exception:" + e.toString());
		} finally {
			// Closing in finally releases the cursor even when reading a column threw partway
			// through the loop.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.e(tag, "getNumiidList():" + e.toString());
				}
			}
		}
		return list;
	}

	/**
	 * 获取数据库hot_try中的url列表
	 * 
	 * @return 返回所有url列表
	 */
	public ArrayList<String> getUrlList() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// 查询hot_try表中的所有记录
			cursor = dao.selectData("select * from  hot_try", null);
			int cursorCount = cursor.getCount();
			if (cursorCount > 0) {
				cursor.moveToFirst();
				// 遍历记录，将url保存到列表中
				for (int i = 0; i < cursorCount; i++) {
					list.add(i, cursor.getString(cursor
							.getColumnIndex(Table.HOTTRY_COL.url)));
					if (i != cursorCount) {
						cursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			Log.e(tag, "getUrlList()_Exception:" + e.toString());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.e(tag, "getUrlList():" + e.toString());
				}
			}
		}
		return list;
	}

	/**
	 * 获取数据库热销商品中的nmuiid+url列表
	 * 
	 * @return 返回所有的nmuiid+url列表
	 */
	public Map<String, String> getInfoMap() {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			// 查询hot_try表中的所有记录
			cursor = dao.selectData("select * from  hot_try", null);
			int cursorCount = cursor.getCount();
			if (cursorCount > 0) {
				cursor.moveToFirst();
				// 遍历记录，以num_iid为键、url为值保存到Map中
				for (int i = 0; i < cursorCount; i++) {
					// Keys are num_iid values; if two rows share a num_iid, the later row's url
					// replaces the earlier one, so the map can hold fewer entries than
					// cursorCount.
					map.put(cursor.getString(cursor
							.getColumnIndex(Table.HOTTRY_COL.num_iid)),
							cursor.getString(cursor
									.getColumnIndex(Table.HOTTRY_COL.url)));
					if (i != cursorCount) {
						cursor.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			Log.e(tag, "getUrlList()_Exception:" + e.toString());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.e(tag, "getUrlList():" + e.toString());
				}
			}
		}
		return map;
	}
}
