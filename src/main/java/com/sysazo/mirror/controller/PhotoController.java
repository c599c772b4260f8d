/*
 * Keeps a cache table that maps photo file names to an item number and a wap_url, using SQL
 * strings built by hand and run through the DataBaseDao singleton. insert and remove write rows;
 * getItemId, getWapUrl and exist look rows up by file_name. Every method rebuilds the shared sql
 * field just before running it. Failures are logged and turned into false or null rather than
 * thrown.
 */
package com.sysazo.mirror.controller;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sysazo.mirror.db.DataBaseDao;
import com.sysazo.mirror.db.Table;

public class PhotoController {
	static final String tag = "PhotoController";
	private DataBaseDao dao;// 数据库实例
	/**
	 * Rewritten by every public method before use, so between calls it holds only the most recent
	 * statement and no later call relies on it.
	 */
	private String sql;

	/**
	 * 构造方法，初始化时获取数据库实例
	 * 
	 * @param context
	 */
	public PhotoController(Context context) {
		dao = DataBaseDao.getInstance(context);
	}

	/**
	 * 将照片名称及其对应的商品编号和wap_url插入数据库中
	 * 
	 * @param file_name
	 * @param num_iid
	 * @param wap_url
	 */
	public boolean insert(String file_name, String num_iid, String wap_url) {
		boolean isSuccess = false;
		// Each value passes through escape, so a name such as O'Neil.jpg appears as 'O''Neil.jpg'
		// inside the statement.
		sql = "insert into " + Table.PHOTO + " (" + Table.PHOTO_COL.file_name
				+ "," + Table.PHOTO_COL.num_iid + ","
				+ Table.PHOTO_COL.wap_url + ") values " + "('" + escape(file_name)
				+ "','" + escape(num_iid) + "','" + escape(wap_url) + "')";
		try {
			dao.insertData(sql);
			isSuccess = true;
		} catch (Exception e) {
			Log.e(tag, "getWapUrl(String file_name):" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * 
	 * @param file_name
	 * @return 移除指定照片缓存记录
	 */
	public boolean remove(String file_name) {
		boolean isSuccess = false;
		sql = "delete from " + Table.PHOTO + " where "
				+ Table.PHOTO_COL.file_name + "='" + escape(file_name) + "'";
		try {
			dao.deleteData(sql);
			isSuccess = true;
		} catch (Exception e) {
			Log.e(tag, "getWapUrl(String file_name):" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * 根据照片名称查询其对应的商品编号
	 * 
	 * @param file_name
	 * @return 被截取照片对应的商品编号
	 */
	public String getItemId(String file_name) {
		Cursor cursor = null;
		String item_id = null;
		sql = "select " + Table.PHOTO_COL.num_iid + " from " + Table.PHOTO
				+ " where " + Table.PHOTO_COL.file_name + "='" + escape(file_name) + "'";
		try {
			cursor = dao.selectData(sql, null);
			// Only the first matching row is read; if the same file_name was inserted more than
			// once, any later rows are ignored.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				item_id = cursor.getString(cursor
						.getColumnIndex(Table.PHOTO_COL.num_iid));
			} else {
				item_id = null;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(tag, "getWapUrl(String file_name):" + e.toString());
		}
		return item_id;
	}

	/**
	 * 根据照片名称查询其对应的wap_url
	 * 
	 * @param file_name
	 * @return 被截取照片对应的跳转页面
	 */
	public String getWapUrl(String file_name) {
		Cursor cursor = null;
		String wap_url = null;
		sql = "select " + Table.PHOTO_COL.wap_url + " from " + Table.PHOTO
				+ " where " + Table.PHOTO_COL.file_name + "='" + escape(file_name) + "'";
		try {
			cursor = dao.selectData(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				wap_url = cursor.getString(cursor
						.getColumnIndex(Table.PHOTO_COL.wap_url));
			} else {
				wap_url = null;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(tag, "getWapUrl(String file_name):" + e.toString());
		}
		return wap_url;
	}

	/**
	 * 判断对应照片的宝贝跳转页面是否被缓存
	 * 
	 * @param file_name
	 * @return 若被缓存返回真，否则返回假
	 */
	public boolean exist(String file_name) {
		boolean isExist = false;
		Cursor cursor = null;
		sql = "select " + Table.PHOTO_COL.num_iid + " from " + Table.PHOTO
				+ " where " + Table.PHOTO_COL.file_name + "='" + escape(file_name) + "'";
		try {
			cursor = dao.selectData(sql, null);
			// A row counts as cached even if its num_iid is null; only the number of matching rows
			// is checked.
			if (cursor.getCount() > 0) {
				isExist = true;
			} else {
				isExist = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(tag, "exist(String file_name):" + e.toString());
		}
		return isExist;
	}

	// 转义单引号，避免拼接的SQL语句被参数值破坏
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
