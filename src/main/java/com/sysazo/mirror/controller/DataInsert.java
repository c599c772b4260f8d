/*
 * Writes parsed home data into the database: recommendation entries, menu entries with their
 * nested children, and hot items. Each entry becomes a home row plus one num_iid row per item id
 * it carries, with text values quoted through escape. Every public method gets the DataBaseDao
 * singleton, wraps its whole list in one transaction and reports success as a boolean.
 */
package com.sysazo.mirror.controller;

import android.content.Context;
import android.util.Log;

import com.sysazo.mirror.bean.ChildEntity;
import com.sysazo.mirror.bean.CommendEntity;
import com.sysazo.mirror.bean.HotitemEntity;
import com.sysazo.mirror.bean.MenuEntity;
import com.sysazo.mirror.db.DataBaseDao;

import java.util.List;

public class DataInsert {

	final static String tag = "DataInsert";
	private Context mContext;

	public DataInsert(Context mContext) {
		this.mContext = mContext;
	}

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escape(Object value) {
		// String.valueOf lets non-string values, such as the parent id, be quoted too. For
		// example, O'Neil becomes O''Neil, and null stays null.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns true for a null or empty list without touching the database. Any exception skips
	 * setTransactionSuccessful, so finally ends the transaction without marking it successful, and
	 * the method returns false.
	 */
	public boolean insertCommendData(List<CommendEntity> list) {

		boolean flag = true;
		DataBaseDao dao = DataBaseDao.getInstance(mContext);
		try {
			if (list != null && list.size() > 0) {
				int size = list.size();
				dao.beginTransaction();
				try {
					for (int i = 0; i < size; i++) {

						CommendEntity entity = list.get(i);
						String sql_home = "insert into home "
								+ "(id,parent_id,name,template,type,icon,total) "
								+ "values ("
								+ entity.getId()
								+ ",'"
								+ escape(entity.getParentId())
								+ "','"
								+ escape(entity.getName())
								+ "','"
								+ escape(entity.getTemplate())
								+ "','"
								+ escape(entity.getType())
								+ "','"
								+ escape(entity.getIconUrl())
								+ "',"
								+ entity.getTotal()
								+ " )";
						dao.insertData(sql_home);

						if (entity.getItemsList() != null) {
							int count = entity.getItemsList().size();
							for (int j = 0; j < count; j++) {
								// Item rows of recommendation entries always use parent_id 1. For
								// example, an entry with id 5 and items a and b adds (5,1,'a') and
								// (5,1,'b').
								String sql_num_iid = "insert into num_iid "
										+ "(id,parent_id,num_iid) " + "values ("
										+ entity.getId() + "," + 1 + ",'"
										+ escape(entity.getItemsList().get(j)) + "')";
								dao.insertData(sql_num_iid);
							}
						}
					}
					dao.setTransactionSuccessful();
				} finally {
					dao.endTransaction();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "insertCommendData():" + e.toString());
			flag = false;
		}
		return flag;

	}

	/**
	 * Same flow as insertCommendData, but item rows get parent_id 2, and each entry's child list
	 * is also written inside the same outer transaction.
	 */
	public boolean insertMenuData(List<MenuEntity> list) {

		boolean flag = true;
		DataBaseDao dao = DataBaseDao.getInstance(mContext);
		try {
			if (list != null && list.size() > 0) {
				int size = list.size();
				dao.beginTransaction();
				try {
					for (int i = 0; i < size; i++) {
						MenuEntity entity = list.get(i);
						String sql_home = "insert into home "
								+ "(id,parent_id,name,template,type,icon,total) "
								+ "values ("
								+ entity.getId()
								+ ",'"
								+ escape(entity.getParentId())
								+ "','"
								+ escape(entity.getName())
								+ "','"
								+ escape(entity.getTemplate())
								+ "','"
								+ escape(entity.getType())
								+ "','"
								+ escape(entity.getIconUrl())
								+ "',"
								+ entity.getTotal()
								+ " )";
						dao.insertData(sql_home);

						if (entity.getItemsList() != null) {
							int count = entity.getItemsList().size();
							for (int j = 0; j < count; j++) {
								String sql_num_iid = "insert into num_iid "
										+ "(id,parent_id,num_iid) " + "values ("
										+ entity.getId() + "," + 2 + ",'"
										+ escape(entity.getItemsList().get(j)) + "')";
								dao.insertData(sql_num_iid);
							}
						}

						if (entity.getChildList() != null
								&& entity.getChildList().size() > 0) {
							insertChilds(dao, entity.getChildList());
						}
					}
					dao.setTransactionSuccessful();
				} finally {
					dao.endTransaction();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "insertMenuData():" + e.toString());
			flag = false;
		}
		return flag;

	}

	/**
	 * Opens its own transaction on the caller's dao, inside the caller's transaction, and recurses
	 * into each child's children, so children at any depth are written. An exception propagates to
	 * the public caller, which logs it and returns false.
	 */
	private void insertChilds(DataBaseDao db, List<ChildEntity> list) {
		String sql_home;
		String sql_num_iid;
		int size = list.size();
		db.beginTransaction();
		try {
			for (int i = 0; i < size; i++) {
				ChildEntity entity = list.get(i);
				sql_home = "insert into home "
						+ "(id,parent_id,name,template,type,icon,total) "
						+ "values (" + entity.getId() + ",'" + escape(entity.getParentId())
						+ "','" + escape(entity.getName()) + "','" + escape(entity.getTemplate())
						+ "','" + escape(entity.getType()) + "','" + escape(entity.getIconUrl())
						+ "'," + entity.getTotal() + " )";
				db.insertData(sql_home);

				if (entity.getItemsList() != null) {
					int count = entity.getItemsList().size();
					for (int j = 0; j < count; j++) {
						// Unlike top-level entries, a child's item rows take the child's own
						// parent id rather than a fixed value.
						sql_num_iid = "insert into num_iid "
								+ "(id,parent_id,num_iid) " + "values ("
								+ entity.getId() + "," + entity.getParentId()
								+ ",'" + escape(entity.getItemsList().get(j)) + "')";
						db.insertData(sql_num_iid);
					}
				}

				if (entity.getChildList() != null
						&& entity.getChildList().size() > 0) {
					insertChilds(db, entity.getChildList());
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes one hot_try row per item with its png_id, num_iid and url. Returns true for a null or
	 * empty list, and false after any exception.
	 */
	public boolean insertHotData(List<HotitemEntity> list) {

		boolean flag = true;
		DataBaseDao dao = DataBaseDao.getInstance(mContext);
		try {
			if (list != null && list.size() > 0) {
				int size = list.size();
				dao.beginTransaction();
				try {
					for (int i = 0; i < size; i++) {

						HotitemEntity entity = list.get(i);
						String sql = "insert into hot_try "
								+ "(png_id,num_iid,url) " + "values ('"
								+ escape(entity.getPng_id()) + "','" + escape(entity.getNum_iid())
								+ "','" + escape(entity.getUrl()) + "')";
						dao.insertData(sql);
					}
					dao.setTransactionSuccessful();
				} finally {
					dao.endTransaction();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "insertHotData():" + e.toString());
			flag = false;
		}
		return flag;

	}

}
