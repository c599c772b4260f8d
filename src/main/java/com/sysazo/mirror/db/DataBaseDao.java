/*
 * Gives the app one shared entry point to its SQLite database: callers pass finished SQL strings,
 * and each method asks the helper for a database handle, runs the statement and reports failure by
 * logging. Reads return a Cursor that the caller must close; writes return a success flag.
 * Transactions are driven by calling beginTransaction, then setTransactionSuccessful, then
 * endTransaction.
 */
package com.sysazo.mirror.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.io.Serializable;

/***
 * 数据库访问类
 * */
public class DataBaseDao implements Serializable {

    private static final long serialVersionUID = 1L;
    private DBHelper helper;

    // 数据库只能对外提供一个访问的实例，这里构建单例对象
    private static DataBaseDao instance;

    private DataBaseDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Only the Context from the first call builds the helper; later arguments are ignored.
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized DataBaseDao getInstance(Context context) {

        if (instance == null) {
            instance = new DataBaseDao(context);
        }
        return instance;
    }

    /**
     * 
     * @param sql
     *            待执行的删除表中数据的sql语句
     * @return 成功则返回真，否则返回假，假表示此次执行用户可能未获得正确的信息
     */
    public boolean deleteData(String sql) {
        boolean isSuccess = true;

        try {
            // Only SQLException is caught; it is logged and reported as false.
            helper.getReadableDatabase().execSQL(sql);

        } catch (SQLException e) {
            Log.e("Delete failed:", e.toString());
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * @param sql
     *            待执行的字符串形式的查询语句
     * @return 成功则返回相关的数据集Cursor，否则或是查询失败，或是数据库连接异常
     */
    public Cursor selectData(String sql, String[] limit) {
        // limit is handed to rawQuery as the values for ? placeholders in sql, and null means the
        // statement has none. Exceptions reach the caller.
        return helper.getReadableDatabase().rawQuery(sql, limit);
    }

    /**
     * @param sql
     *            待执行的字符串形式的插入语句
     * @return 成功则返回真，否则返回假，假表示此次执行用户可能未获得正确的信息
     */
    public boolean insertData(String sql) {
        boolean isSuccess = true;

        try {
            helper.getReadableDatabase().execSQL(sql);
        } catch (SQLException e) {
            Log.e("Insert failed:", e.toString());
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * @param sql
     *            待执行的更新字符串
     * @return 成功则返回真，否则返回假，假表示此次执行用户可能未获得正确的信息
     */
    public boolean updateData(String sql) {
        boolean isSuccess = false;

        try {
            helper.getReadableDatabase().execSQL(sql);
            // 执行更新后关闭数据库连接
            if (helper != null) {
                // The helper is closed only after a successful update; the next call to
                // getReadableDatabase reopens the database.
                helper.close();
            }

            isSuccess = true;
        } catch (SQLException e) {
            Log.e("Update failed:", e.toString());
        }
        return isSuccess;
    }

    /**
     * 关闭当前数据库的连接，释放连接资源
     */
    public void close() {
        if (helper.getReadableDatabase() != null) {
            helper.close();
        }
    }

    /**
     * 开启事务，将相关联的操作合并在一起，保证其一致性
     */
    public void beginTransaction() {
        helper.getReadableDatabase().beginTransaction();
    }

    /**
     * 打开一次事务后最后需要执行该方法，否则之前所有一次事务过程中的操作都不说完整的，最终导致的结果便是操作被撤销
     **/
    public void endTransaction() {
        helper.getReadableDatabase().endTransaction();
    }

    /**
     * 多次操作时需要执行下面方法，表示本次事务中的所有操作成功
     */
    public void setTransactionSuccessful() {
        helper.getReadableDatabase().setTransactionSuccessful();
    }
}
