package com.sysazo.mirror.db;

/**
 * Supplies the CREATE TABLE statements that DBHelper.onCreate runs for a new database. Each table
 * has an _id integer primary key, matching BaseColumns._ID, and its other column names match the
 * constants in Table; a statement fails if its table already exists.
 */
public final class SqlStatement {
    public static String getSqlHome() {
        return "CREATE TABLE home (_id INTEGER NOT NULL PRIMARY KEY,id INTEGER,parent_id INTEGER,total INTEGER,name TEXT,icon TEXT,template TEXT,type TEXT)";
    }

    public static String getSqlItem() {
        return "CREATE TABLE num_iid (_id INTEGER NOT NULL PRIMARY KEY,id INTEGER,parent_id INTEGER,num_iid TEXT)";
    }

    public static String getSqlColl() {
        return "CREATE TABLE collection (_id INTEGER NOT NULL PRIMARY KEY,num_iid TEXT,title TEXT,price TEXT,icon TEXT)";
    }

    public static String getSqlPhoto() {
        return "CREATE TABLE photo (_id INTEGER NOT NULL PRIMARY KEY,file_name TEXT,num_iid TEXT,wap_url TEXT)";
    }

    public static String getSqlHotitem() {
        return "CREATE TABLE hot_try (_id INTEGER NOT NULL PRIMARY KEY,png_id TEXT,num_iid TEXT,url TEXT)";
    }
}
