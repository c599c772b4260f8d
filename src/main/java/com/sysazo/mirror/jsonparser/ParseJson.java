/*
 * Parses a JSON document, from text or a UTF-8 file, into CommendEntity, MenuEntity and
 * HotitemEntity lists. Each constructor parses the document once into jObject and creates the
 * three result lists. getCommendEntity, getMenuEntity and getHotitemList each read one top-level
 * array and append to their own list, and getMenuEntity descends into nested child_menus through
 * the recursive getChildInfo. Several failure paths log and call sendIntent, which broadcasts a
 * quit action through the stored Context, while others only log. A top-level array that is absent
 * makes its getter return null rather than a list.
 */
package com.sysazo.mirror.jsonparser;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sysazo.mirror.bean.ChildEntity;
import com.sysazo.mirror.bean.CommendEntity;
import com.sysazo.mirror.bean.HotitemEntity;
import com.sysazo.mirror.bean.MenuEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

    /**
     * Root object; null when parsing failed in a constructor.
     */
    private JSONObject jObject;
    /**
     * These lists are created once in the constructors and never cleared, so repeated getter calls
     * keep adding to them.
     */
    private List<CommendEntity> commendList;
    private List<MenuEntity> menuList;
    private List<HotitemEntity> hotList;

    final String tag = "ParseJson";

    /**
     * JSON 字段名
     */
    final class JTag {

        public static final String commendlist = "commendlist";
        public static final String menulist = "menulist";
        public static final String child_menus = "child_menus";
        public static final String id = "id";
        public static final String parent_id = "parent_id";
        public static final String icon = "icon";
        public static final String name = "name";
        public static final String template = "template";
        public static final String total = "total";
        public static final String type = "type";
        public static final String items = "items";
        public static final String num_iid = "num_iid";
        public static final String hotitemlist = "hotitemlist";
        public static final String png_id = "png_id";
        public static final String url = "url";
    }

    /**
     * Needed by sendIntent; with a null context, any failure path that broadcasts throws
     * NullPointerException.
     */
    private Context context;

    /**
     * On malformed text this constructor only logs and does not broadcast. The failure shows up
     * later, for example in getCommendEntity, which broadcasts when jObject is null.
     */
    public ParseJson(Context context, String jsonString) {
        this.context = context;
        commendList = new ArrayList<CommendEntity>();
        menuList = new ArrayList<MenuEntity>();
        hotList = new ArrayList<HotitemEntity>();
        try {
            jObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Log.e(tag, "JSONException:" + e.toString());
        }
    }

    public ParseJson(Context context, File fileJson) {
        this.context = context;
        commendList = new ArrayList<CommendEntity>();
        menuList = new ArrayList<MenuEntity>();
        hotList = new ArrayList<HotitemEntity>();

        InputStream is;
        byte[] buffer;
        BufferedInputStream bis;
        int bytesRead;
        String jsonString;
        try {
            is = new FileInputStream(fileJson);
            // The buffer is sized from available() before reading. The loop fills it across
            // partial reads until it is full or read returns -1, and only then is the whole buffer
            // decoded as UTF-8, so multi-byte characters are not split.
            buffer = new byte[is.available()];
            bis = new BufferedInputStream(is);

            for (int i = 0; i < buffer.length; ) {
                if ((bytesRead = bis.read(buffer, i, buffer.length - i)) < 0) {
                    break;
                }
                i += bytesRead;
            }
            bis.close();
            jsonString = new String(buffer, "utf-8");

            jObject = new JSONObject(jsonString);

        } catch (JSONException e) {
            // Every read or parse failure in this constructor sends the quit broadcast after
            // logging, and jObject stays null.
            Log.e(tag, "ParseJson_JSONException:" + e.toString());
            sendIntent();
        } catch (FileNotFoundException e) {
            Log.e(tag, "ParseJson_FileNotFoundException:" + e.toString());
            sendIntent();
        } catch (IOException e) {
            Log.e(tag, "ParseJson_IOException:" + e.toString());
            sendIntent();
        }

    }

    /**
     * Builds one CommendEntity per element of commendlist. It returns null when that key is absent
     * or JSON null. When jObject is null, it logs, broadcasts and returns the shared list. When a
     * JSONException stops the loop, it also broadcasts and returns the partly filled list.
     */
    public List<CommendEntity> getCommendEntity() {
        try {
            if (jObject != null) {
                JSONArray commendlistJSONArray = null;
                if (!jObject.isNull(JTag.commendlist)) {
                    commendlistJSONArray = jObject.getJSONArray(JTag.commendlist);
                }
                if (commendlistJSONArray == null) {
                    return null;
                }
                int listLength = commendlistJSONArray.length();
                for (int i = 0; i < listLength; i++) {
                    CommendEntity commend = new CommendEntity();
                    JSONObject commendObject = commendlistJSONArray.getJSONObject(i);
                    // Each field is set only when the key exists and is not JSON null; getInt
                    // still throws when the value is not a number.
                    if (!commendObject.isNull(JTag.id)) {
                        commend.setId(commendObject.getInt(JTag.id));
                    }
                    if (!commendObject.isNull(JTag.parent_id)) {
                        commend.setParentId(commendObject.getInt(JTag.parent_id));
                    }
                    if (!commendObject.isNull(JTag.icon)) {
                        commend.setIconUrl(commendObject.getString(JTag.icon));
                    }
                    if (!commendObject.isNull(JTag.name)) {
                        commend.setName(commendObject.getString(JTag.name));
                    }
                    if (!commendObject.isNull(JTag.template)) {
                        commend.setTemplate(commendObject
                                .getString(JTag.template));
                    }
                    if (!commendObject.isNull(JTag.total)) {
                        commend.setTotal(commendObject.getInt(JTag.total));
                    }
                    if (!commendObject.isNull(JTag.type)) {
                        commend.setType(commendObject.getString(JTag.type));
                    }
                    // items holds objects whose num_iid longs are kept as decimal strings, e.g.
                    // 98765 becomes "98765"; objects without num_iid are skipped.
                    if (!commendObject.isNull(JTag.items)) {
                        JSONArray itemsJSONArray = commendObject
                                .getJSONArray(JTag.items);
                        List<String> itemList = new ArrayList<String>();
                        int itemListLength = itemsJSONArray.length();
                        for (int j = 0; j < itemListLength; j++) {
                            JSONObject itemObject = itemsJSONArray
                                    .getJSONObject(j);
                            if (!itemObject.isNull(JTag.num_iid)) {
                                itemList.add(itemObject.getLong(JTag.num_iid) + "");
                            }
                        }
                        commend.setItemsList(itemList);
                    }
                    // add(i, ...) inserts at position i, so after an earlier call this call's
                    // entries go in front of the old ones. With old entries A,B and new C,D:
                    // add(0,C) gives C,A,B, then add(1,D) gives C,D,A,B.
                    commendList.add(i, commend);
                }
            } else {
                Log.e(tag, "parse json error,cause the data is half-baked!");
                sendIntent();
            }
        } catch (JSONException e) {
            Log.e(tag, "CommendEntity_JSONException:" + e.toString());
            sendIntent();
        }

        return commendList;
    }

    /**
     * Builds one MenuEntity per element of menulist, including its nested child tree. It returns
     * null when menulist is absent or JSON null. When jObject is null, it returns the list without
     * logging or broadcasting. A JSONException is logged and broadcast, and the partly filled list
     * is returned.
     */
    public List<MenuEntity> getMenuEntity() {
        try {
            if (jObject != null) {
                JSONArray menulistJSONArray = null;
                if (!jObject.isNull(JTag.menulist)) {
                    menulistJSONArray = jObject.getJSONArray(JTag.menulist);
                }
                if (menulistJSONArray == null) {
                    return null;
                }
                int menuListLength = menulistJSONArray.length();
                for (int i = 0; i < menuListLength; i++) {
                    MenuEntity menu = new MenuEntity();
                    JSONObject menuObject = menulistJSONArray.getJSONObject(i);
                    if (!menuObject.isNull(JTag.id)) {
                        menu.setId(menuObject.getInt(JTag.id));
                    }
                    if (!menuObject.isNull(JTag.parent_id)) {
                        menu.setParentId(menuObject.getInt(JTag.parent_id));
                    }
                    if (!menuObject.isNull(JTag.icon)) {
                        menu.setIconUrl(menuObject.getString(JTag.icon));
                    }
                    if (!menuObject.isNull(JTag.name)) {
                        menu.setName(menuObject.getString(JTag.name));
                    }
                    if (!menuObject.isNull(JTag.template)) {
                        menu.setTemplate(menuObject.getString(JTag.template));
                    }
                    if (!menuObject.isNull(JTag.total)) {
                        menu.setTotal(menuObject.getInt(JTag.total));
                    }
                    if (!menuObject.isNull(JTag.type)) {
                        menu.setType(menuObject.getString(JTag.type));
                    }
                    if (!menuObject.isNull(JTag.items)) {
                        JSONArray itemsJSONArray = menuObject
                                .getJSONArray(JTag.items);
                        ArrayList<String> itemList = new ArrayList<String>();
                        int itemListLength = itemsJSONArray.length();
                        for (int j = 0; j < itemListLength; j++) {
                            JSONObject itemObject = itemsJSONArray
                                    .getJSONObject(j);
                            if (!itemObject.isNull(JTag.num_iid)) {
                                itemList.add(itemObject.getLong(JTag.num_iid) + "");
                            }
                        }
                        menu.setItemsList(itemList);
                    }

                    // Children are parsed recursively, and errors inside a child are handled in
                    // getChildInfo without stopping this loop. A child_menus value that is not an
                    // array still throws here.
                    if (!menuObject.isNull(JTag.child_menus)) {
                        JSONArray childMenusJSONArray = menuObject
                                .getJSONArray(JTag.child_menus);
                        menu.setChildList(getChildInfo(childMenusJSONArray));
                    }

                    // Same add(i, ...) placement as in getCommendEntity.
                    menuList.add(i, menu);
                }

            }
        } catch (JSONException e) {
            Log.e(tag, "MenuEntity_JSONException:" + e.toString());
            sendIntent();
        }

        return menuList;
    }

    /**
     * Converts one child_menus array into ChildEntity objects, recursing once per nesting level,
     * so the call depth equals the depth of the tree. The try sits inside the loop: a failing
     * element is logged and triggers the quit broadcast, and later siblings are still parsed.
     */
    private List<ChildEntity> getChildInfo(JSONArray childArray) {

        List<ChildEntity> childList = new ArrayList<ChildEntity>();
        int childArrayLength = childArray.length();
        for (int j = 0; j < childArrayLength; ++j) {
            try {
                ChildEntity child = new ChildEntity();
                JSONObject childObject = childArray.getJSONObject(j);
                if (!childObject.isNull(JTag.id)) {
                    child.setId(childObject.getInt(JTag.id));
                }
                if (!childObject.isNull(JTag.parent_id)) {
                    int parentId = childObject.getInt(JTag.parent_id);
                    // Unlike the menu and commend parent ids, the child parent id is stored as
                    // text, e.g. 12 becomes "12".
                    child.setParentId(parentId + "");
                }
                if (!childObject.isNull(JTag.icon)) {
                    child.setIconUrl(childObject.getString(JTag.icon));
                }
                if (!childObject.isNull(JTag.name)) {
                    child.setName(childObject.getString(JTag.name));
                }
                if (!childObject.isNull(JTag.template)) {
                    child.setTemplate(childObject.getString(JTag.template));
                }
                if (!childObject.isNull(JTag.total)) {
                    child.setTotal(childObject.getInt(JTag.total));
                }
                if (!childObject.isNull(JTag.type)) {
                    child.setType(childObject.getString(JTag.type));
                }
                if (!childObject.isNull(JTag.items)) {
                    JSONArray itemsJSONArray = childObject.getJSONArray(JTag.items);
                    // Item ids stay Long values here rather than strings.
                    List<Long> itemList = new ArrayList<Long>();
                    int itemListLength = itemsJSONArray.length();
                    for (int i = 0; i < itemListLength; i++) {
                        JSONObject itemObject = itemsJSONArray.getJSONObject(i);
                        if (!itemObject.isNull(JTag.num_iid)) {
                            itemList.add(itemObject.getLong(JTag.num_iid));
                        }
                        // setItemsList runs inside the loop with the same list each time, so an
                        // empty items array leaves the child's item list unset.
                        child.setItemsList(itemList);
                    }
                }
                // The child is added before its own children are read, so if reading child_menus
                // throws, the child stays in the list without a child list.
                childList.add(child);

                if (!childObject.isNull(JTag.child_menus)) {
                    JSONArray childMenusJSONArray = childObject
                            .getJSONArray(JTag.child_menus);
                    child.setChildList(getChildInfo(childMenusJSONArray));
                }
            } catch (JSONException e) {
                Log.e(tag, "ChildEntity_JSONException:" + e.toString());
                sendIntent();
            }

        }

        return childList;

    }

    /**
     * Builds one HotitemEntity per element of hotitemlist, converting png_id and num_iid longs to
     * decimal strings. An absent hotitemlist returns null, and a null jObject returns the list
     * with no log. A JSONException is only logged, never broadcast, and the partial list is
     * returned.
     */
    public List<HotitemEntity> getHotitemList() {
        try {
            if (jObject != null) {
                JSONArray hotitemlistJSONArray = null;
                if (!jObject.isNull(JTag.hotitemlist)) {
                    hotitemlistJSONArray = jObject.getJSONArray(JTag.hotitemlist);
                }
                if (hotitemlistJSONArray == null) {
                    return null;
                }
                int hotListLength = hotitemlistJSONArray.length();
                for (int i = 0; i < hotListLength; i++) {
                    HotitemEntity hot = new HotitemEntity();
                    JSONObject hotObject = hotitemlistJSONArray.getJSONObject(i);
                    if (!hotObject.isNull(JTag.png_id)) {
                        hot.setPng_id(hotObject.getLong(JTag.png_id) + "");
                    }
                    if (!hotObject.isNull(JTag.num_iid)) {
                        hot.setNum_iid(hotObject.getLong(JTag.num_iid) + "");
                    }
                    if (!hotObject.isNull(JTag.url)) {
                        hot.setUrl(hotObject.getString(JTag.url));
                    }
                    // Plain add, so repeated calls append new entries after the old ones.
                    hotList.add(hot);
                }
            }

        } catch (JSONException e) {
            Log.e(tag, "getHotitemList()_JSONException:" + e.toString());
        }


        return hotList;
    }

    // 广播通知应用退出
    private void sendIntent() {
        // The intent names no component, so it goes to whichever receivers are registered for this
        // action string.
        Intent intent = new Intent();
        intent.setAction("com.sysazo.taomirror18712.Quit_app");
        context.sendBroadcast(intent);
    }

}
