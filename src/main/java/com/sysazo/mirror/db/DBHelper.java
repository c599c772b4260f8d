/*
 * Creates and upgrades the local SQLite database behind DataBaseDao, using the CREATE statements
 * from SqlStatement and the table names from Table.
 */
package com.sysazo.mirror.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/***
 * 数据库辅助类，主要用于数据库的初始化操作
 * */
class DBHelper extends SQLiteOpenHelper {

    /* 数据库版本说明 */
    /**
     * 数据库内容改变时这个版本号需要改变 应用的版本号变化过程中这个版本号也需要相应改变,由开发人员维护，上线之后不允许改动
     * 若不维护版本号，清除数据操作将无法使用
     */
    private static final int DB_VERSION = 1; // 数据库版本号

    private static final String DB_NAME = "taomirror18712.db";// 数据库名称

    /* tag，用于每个错误日志前缀 */
    static final String tag = "DBHelper";

    public DBHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily, calling onCreate when it does not yet exist and
        // onUpgrade when its stored version is below DB_VERSION.
        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * @param db
     *            该方法当创建一次数据库后当不再被执行，只执行一次，若需要对数据库增加新的表请修改数据库版本号
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // If one statement throws, the catch logs it and the tables after it in this sequence
            // are not created.
            db.execSQL(SqlStatement.getSqlHome());
            db.execSQL(SqlStatement.getSqlItem());
            db.execSQL(SqlStatement.getSqlColl());
            db.execSQL(SqlStatement.getSqlPhoto());
            db.execSQL(SqlStatement.getSqlHotitem());
        } catch (SQLException e) {
            Log.e(tag, "onCreate(SQLiteDatabase db)_SQLException:"
                    + e.toString());
        }
    }

    /**
     * 数据库版本发生变化后，系统自动调用该函数<br>
     * 在该函数内可决定数据库升级时数据迁移，新表的添加等等，功能，这点需要开发人员去维护处理
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除所有旧表
        db.execSQL("DROP TABLE IF EXISTS " + Table.HOME);
        // Every table is dropped, so an upgrade discards all stored rows before onCreate rebuilds
        // the empty schema; the names here must match those used in the CREATE statements.
        db.execSQL("DROP TABLE IF EXISTS " + Table.ITEM);
        db.execSQL("DROP TABLE IF EXISTS " + Table.COLL);
        db.execSQL("DROP TABLE IF EXISTS " + Table.PHOTO);
        db.execSQL("DROP TABLE IF EXISTS " + Table.HOTITEM);
        // 重新创建数据库
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }
}
