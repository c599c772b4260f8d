package com.sysazo.mirror.db;

import android.provider.BaseColumns;

/**
 * Holds the table and column names that the controllers and DBHelper splice into SQL strings, so
 * each name must stay equal to the one in the matching SqlStatement CREATE statement.
 */
public final class Table {
    public final static String HOME = "home";
    /**
     * The table named by ITEM is num_iid, the same text as the NUM_IID and num_iid column
     * constants in the nested classes.
     */
    public final static String ITEM = "num_iid";
    public final static String COLL = "collection";
    public final static String PHOTO = "photo";
    public final static String HOTITEM = "hot_try";

    /**
     * Each nested column class implements BaseColumns and so also exposes _ID and _COUNT; _ID
     * names the _id primary key present in every table.
     */
    public static class HOME_COL implements BaseColumns {
        public static final String ID = "id";
        public static final String PARENT_ID = "parent_id";
        public static final String TOTAL = "total";
        public static final String NAME = "name";
        public static final String ICON = "icon";
        public static final String TEMPLATE = "template";
        public static final String TYPE = "type";
    }

    public static class ITEM_COL implements BaseColumns {
        public static final String ID = "id";
        public static final String PARENT_ID = "parent_id";
        public static final String NUM_IID = "num_iid";
    }

    public static class COLL_COL implements BaseColumns {
        public static final String num_iid = "num_iid";
        public static final String title = "title";
        public static final String price = "price";
        public static final String icon = "icon";
    }
    public static class PHOTO_COL implements BaseColumns {
        public static final String file_name = "file_name";
        public static final String num_iid = "num_iid";
        public static final String wap_url = "wap_url";
    }
    public static class HOTTRY_COL implements BaseColumns {
        public static final String png_id = "png_id";
        public static final String num_iid = "num_iid";
        public static final String url = "url";
    }
}
