/*
 * Keeps a collection of items as rows in a collection table, and copies each item's icon file from
 * the image folder into a collect folder under the app root. add inserts a row and copies the
 * icon, exist checks for a row, remove deletes the copied icon and then the row, and getCollList
 * reads every row into a map. All four methods run their SQL through the DataBaseDao singleton,
 * log failures and return false or a partial result instead of throwing.
 */
package com.sysazo.mirror.controller;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sysazo.mirror.db.DataBaseDao;
import com.sysazo.mirror.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CollectController {

	final static String tag = "CollectController";

	private DataBaseDao dao;
	/**
	 * getCollList empties, refills and returns this same map instance.
	 */
	private Map<String, Bean> infoMap;
	/**
	 * Holds the statement being built. Each public method overwrites it before running it, so it
	 * only reflects the latest call.
	 */
	private String sql;
	private String srcDir;
	private String destDir;

	/**
	 * One collection row. getCollList fills its four fields from the columns of the same names.
	 */
	public class Bean {
		public String num_iid;
		public String title;
		public String price;
		public String icon;
	}

	public CollectController(Context mContext) {
		dao = DataBaseDao.getInstance(mContext);
		infoMap = new HashMap<String, Bean>();
		srcDir = Tools.getRoot(mContext) + "image/";
		destDir = Tools.getRoot(mContext) + "collect/";
	}

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escape(String value) {
		// For example, it's becomes it''s. A null argument yields null, which concatenation then
		// writes into the literal as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Copies the icon only if it exists in the image folder, so a missing source still lets the
	 * row be written. An existing copy is deleted and rewritten through a 1024-byte buffer. The
	 * insert runs through deleteData, and its result is returned from inside try, so finally still
	 * closes both streams. An exception before that point returns false.
	 */
	public boolean add(String num_iid, String title, String price, String icon) {
		sql = "insert into collection (num_iid,title,price,icon) values ('"
				+ escape(num_iid) + "','" + escape(title) + "','" + escape(price) + "','" + escape(icon) + "')";
		OutputStream out = null;
		InputStream in = null;
		try {
			File srcFile = new File(srcDir + icon);
			File destFile = new File(destDir + icon);
			if (srcFile.exists()) {
				if (destFile.exists()) {
					destFile.delete();
				}
				in = new FileInputStream(srcFile);
				out = new FileOutputStream(destFile);
				int byteread = 0;
				byte[] buffer = new byte[1024];
				while ((byteread = in.read(buffer)) != -1) {
					out.write(buffer, 0, byteread);
				}
				out.flush();
			}
			return dao.deleteData(sql);
		} catch (Exception e) {
			Log.e(tag, "add()_Exception:" + e.toString());
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				Log.e(tag, "exist()_close_IOException:" + e2.toString());
			}
		}
		return false;
	}

	/**
	 * True when the select finds at least one row for num_iid. False when nothing matches or the
	 * query fails.
	 */
	public boolean exist(String num_iid) {
		boolean flag = false;
		sql = "select num_iid from collection where num_iid='" + escape(num_iid) + "'";
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			if (cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(tag, "exist(String num_iid)_Exception:" + e.toString());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					Log.e(tag,
							"exist(String num_iid)_Close_Cursor_Exception:"
									+ e2.toString());
				}
			}
		}
		return flag;
	}

	public boolean remove(String num_iid, String icon) {
		boolean flag = false;
		sql = "delete from collection where num_iid='" + escape(num_iid) + "'";
		try {
			// The copied icon is removed before the row, so a failing delete still leaves the file
			// gone.
			File file = new File(destDir + icon);
			if (file.exists()) {
				file.delete();
			}
			flag = dao.deleteData(sql);
		} catch (Exception e) {
			Log.e(tag, "exist(String num_iid)_Exception:" + e.toString());
		}
		return flag;
	}

	/**
	 * Rows are keyed by num_iid, so if two rows share one, the later row wins. After an exception
	 * the map keeps the rows read so far. The cursor starts at the first row and advances after
	 * every row but the last.
	 */
	public Map<String, Bean> getCollList() {
		Cursor cursor = null;
		infoMap.clear();
		try {
			sql = "select * from collection";
			cursor = dao.selectData(sql, null);
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					Bean bean = new Bean();
					bean.num_iid = cursor.getString(cursor
							.getColumnIndex("num_iid"));
					bean.title = cursor.getString(cursor
							.getColumnIndex("title"));
					bean.price = cursor.getString(cursor
							.getColumnIndex("price"));
					bean.icon = cursor.getString(cursor.getColumnIndex("icon"));
					infoMap.put(bean.num_iid, bean);
					if (i != count - 1) {
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, "getCollList(String num_iid)_Exception:" + e.toString());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					Log.e(tag,
							"getCollList(String num_iid)_Close_Cursor_Exception:"
									+ e2.toString());
				}
			}
		}
		return infoMap;
	}

}
