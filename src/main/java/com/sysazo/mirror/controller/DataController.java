/*
 * Reads the home catalogue back out of the database. Home rows describe entries by id and
 * parent_id, and num_iid rows list the item ids that belong to each entry. Each method builds a
 * query by concatenating its int arguments, runs it through the DataBaseDao singleton and closes
 * the cursor in finally. On a missing row or an exception it falls back to a default instead of
 * throwing.
 */
package com.sysazo.mirror.controller;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sysazo.mirror.bean.HomeEntity;
import com.sysazo.mirror.db.DataBaseDao;

import java.util.ArrayList;
import java.util.List;

public class DataController {

	final static String tag = "DataController";

	private DataBaseDao dao;

	public DataController(Context mContext) {
		dao = DataBaseDao.getInstance(mContext);
	}

	/**
	 * Returns the template column of the matching row, or an empty string when nothing matches or
	 * the query fails.
	 */
	public String getTemplate(int id, int parent_id) {
		String template = "";
		String sql = "select template from home where id=" + id
				+ " and parent_id=" + parent_id;
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				template = cursor.getString(cursor.getColumnIndex("template"));
			}
		} catch (Exception e) {
			Log.e(tag, "getTemplate():" + e.toString());
			template = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return template;
	}

	/**
	 * Each home row becomes a HomeEntity whose item list comes from a separate getItemId query
	 * with the same id and parent_id, so n rows cost n+1 queries. Entities keep cursor order.
	 * After an exception, the entities built so far are returned.
	 */
	public List<HomeEntity> getHomeList(int parent_id) {
		List<HomeEntity> list = new ArrayList<HomeEntity>();
		String sql = "select * from home where parent_id=" + parent_id;
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					HomeEntity entity = new HomeEntity();
					entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
					entity.setParentId(cursor.getInt(cursor
							.getColumnIndex("parent_id")));
					entity.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
					entity.setName(cursor.getString(cursor.getColumnIndex("name")));
					entity.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
					entity.setTemplate(cursor.getString(cursor
							.getColumnIndex("template")));
					entity.setType(cursor.getString(cursor
							.getColumnIndex("type")));
					entity.setItemsList(getItemId(entity.getId(), entity.getParentId()));
					list.add(i, entity);
					if (i != count - 1) {
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, "getHomeList():" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Collects the num_iid column of every num_iid row matching both keys, in cursor order. The
	 * list is empty when nothing matches or the query fails.
	 */
	public List<String> getItemId(int id, int parent_id) {
		List<String> list = new ArrayList<String>();
		String sql = "select num_iid from num_iid where id=" + id
				+ " and parent_id=" + parent_id;
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					String num_iid = cursor.getString(cursor.getColumnIndex("num_iid"));
					list.add(num_iid);
					if (i != count - 1) {
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Log.e(tag, "getItemId():" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Same pattern as getTemplate, returning the name column, or an empty string.
	 */
	public String getName(int id, int parent_id) {
		String name = "";
		String sql = "select name from home where id=" + id
				+ " and parent_id=" + parent_id;
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				name = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
			Log.e(tag, "getName():" + e.toString());
			name = "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Falls back to parent_id 2 when no home row has this id or the query fails. If several rows
	 * match, the first row's value is used.
	 */
	public int getParentId(int id) {
		int parent_id = 2;
		String sql = "select parent_id from home where id=" + id;
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
			}
		} catch (Exception e) {
			Log.e(tag, "getParentId():" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return parent_id;
	}
	
	/**
	 * Counts num_iid rows by id alone, so rows under any parent_id are included. Returns 0 on
	 * failure.
	 */
	public int getChildCount(int id) {
		int count = 0;
		String sql = "select num_iid from num_iid where id=" + id;
		Cursor cursor = null;
		try {
			cursor = dao.selectData(sql, null);
			count = cursor.getCount();
		} catch (Exception e) {
			Log.e(tag, "getChildCount():" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

}
