/*
 * Turns a JSON document, given as text or as a UTF-8 file, into a list of ItemEntity objects.
 * Either constructor parses the whole document once into jObject; on failure it logs and leaves
 * jObject null. getItemBeans then walks the top-level items array and copies each present field
 * into a new ItemEntity. Image URLs are gathered into string lists, and png_images entries become
 * TryBean objects. Fields that are missing or JSON null are left unset, and parse errors are only
 * logged, so callers get an empty or partial list instead of an exception.
 */
package com.sysazo.mirror.jsonparser;

import android.util.Log;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.bean.TryBean;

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

public class ParseItemJson {

    /**
     * JSON 字段名
     */
    final class JTag {
        /************ itemList ***********/
        public static final String items = "items";
        /**
         * Keys read from each element of the items array; the nested image arrays reuse url and
         * png_id.
         */
        public static final String num_iid = "num_iid";
        public static final String pic_url = "pic_url";
        public static final String nick = "nick";
        public static final String title = "title";
        public static final String num = "num";
        public static final String desc = "desc";
        public static final String ems_fee = "ems_fee";
        public static final String express_fee = "express_fee";
        public static final String location = "location";
        public static final String post_fee = "post_fee";
        public static final String price = "price";
        public static final String volume = "volume";
        public static final String item_img = "item_img";
        public static final String prop_img = "prop_img";
        public static final String png_images = "png_images";
        public static final String png_id = "png_id";
        public static final String url = "url";
        public static final String wap_detail_url = "wap_detail_url";

    }

    /*
     * Log标志，便于统一调试和查找
     */
    static final String tag = "ParseItemJson";

    /**
     * Parsed root object; it stays null when either constructor fails, and getItemBeans treats
     * that as having no data.
     */
    private JSONObject jObject;

    /**
     * One list is reused by every getItemBeans call and cleared and refilled each time, so a list
     * obtained earlier changes when the method runs again.
     */
    private List<ItemEntity> itemBeans = new ArrayList<ItemEntity>();

    /**
     * Parses the text at once; on malformed JSON the error is only logged and jObject stays null.
     */
    public ParseItemJson(String jsonString) {
        try {
            jObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Log.e(tag, "JSONException" + e.toString());
        }
    }

    public ParseItemJson(File fileJson) {
        InputStream is;
        byte[] buffer;
        BufferedInputStream bis;
        int bytesRead;
        String jsonString;
        try {
            is = new FileInputStream(fileJson);
            // The buffer is sized from available(), the byte count the stream reports before
            // reading. An empty file gives a zero-length buffer, the loop does nothing, and
            // parsing the empty string then fails with a logged JSONException.
            buffer = new byte[is.available()];
            bis = new BufferedInputStream(is);

            // read may return fewer bytes than asked, so the loop advances i by each count until
            // the buffer is full or read returns -1 at end of stream. For example, a 10-byte
            // buffer filled by reads of 6 and 4 ends with i at 10.
            for (int i = 0; i < buffer.length; ) {
                if ((bytesRead = bis.read(buffer, i, buffer.length - i)) < 0) {
                    break;
                }
                i += bytesRead;
            }
            bis.close();
            // Bytes are decoded as UTF-8 only after the whole buffer is read, so a multi-byte
            // character split between two reads is still decoded correctly.
            jsonString = new String(buffer, "utf-8");

            jObject = new JSONObject(jsonString);

        } catch (JSONException e) {
            Log.e(tag, "ParseJson_JSONException:" + e.toString());
        } catch (FileNotFoundException e) {
            Log.e(tag, "ParseJson_FileNotFoundException:" + e.toString());
        } catch (IOException e) {
            Log.e(tag, "ParseJson_IOException:" + e.toString());
        }

    }


    /**
     * Builds one ItemEntity per element of the items array, in array order. A missing or non-array
     * items key, or an element of the wrong type, throws a JSONException that is caught below, so
     * the list then holds only the items completed before the failure.
     */
    public List<ItemEntity> getItemBeans() {

        itemBeans.clear();
        try {
            if (jObject != null) {
                JSONArray itemsJSONArray = jObject.getJSONArray(JTag.items);
                int itemsLength = itemsJSONArray.length();
                for (int i = 0; i < itemsLength; i++) {
                    ItemEntity itemBean = new ItemEntity();
                    JSONObject itemObject = itemsJSONArray.getJSONObject(i);

                    // isNull is true both for an absent key and for an explicit JSON null, so
                    // either case leaves the field unset. The id is read as a long and turned into
                    // its decimal text, e.g. 123456 becomes "123456".
                    if (!itemObject.isNull(JTag.num_iid)) {
                        itemBean.setNum_iid(itemObject.getLong(JTag.num_iid)
                                + "");
                    }

                    if (!itemObject.isNull(JTag.pic_url)) {
                        itemBean.setPic_url(itemObject.getString(JTag.pic_url));
                    }

                    if (!itemObject.isNull(JTag.nick)) {
                        itemBean.setNick(itemObject.getString(JTag.nick));
                    }

                    if (!itemObject.isNull(JTag.title)) {
                        itemBean.setTitle(itemObject.getString(JTag.title));
                    }

                    if (!itemObject.isNull(JTag.num)) {
                        itemBean.setNum(itemObject.getInt(JTag.num));
                    }

                    if (!itemObject.isNull(JTag.desc)) {
                        itemBean.setDesc(itemObject.getString(JTag.desc));
                    }

                    if (!itemObject.isNull(JTag.ems_fee)) {
                        itemBean.setEms_fee(itemObject.getString(JTag.ems_fee));
                    }

                    if (!itemObject.isNull(JTag.express_fee)) {
                        itemBean.setExpress_fee(itemObject
                                .getString(JTag.express_fee));
                    }

                    if (!itemObject.isNull(JTag.location)) {
                        itemBean.setLocation(itemObject
                                .getString(JTag.location));
                    }

                    if (!itemObject.isNull(JTag.post_fee)) {
                        itemBean.setPost_fee(itemObject.getString(JTag.post_fee));
                    }

                    if (!itemObject.isNull(JTag.price)) {
                        itemBean.setPrice(itemObject.getString(JTag.price));
                    }

                    if (!itemObject.isNull(JTag.volume)) {
                        itemBean.setVolume(itemObject.getString(JTag.volume));
                    }

                    // Only the url of each image object is kept, and objects without a url are
                    // skipped, so the list can be shorter than the array: three objects with one
                    // lacking url give two strings.
                    if (!itemObject.isNull(JTag.item_img)) {
                        JSONArray itemImgArray = itemObject
                                .getJSONArray(JTag.item_img);
                        int item_img_length = itemImgArray.length();
                        List<String> itemImgList = new ArrayList<String>();
                        for (int j = 0; j < item_img_length; ++j) {
                            JSONObject imgObject = itemImgArray.getJSONObject(j);
                            if (!imgObject.isNull(JTag.url)) {
                                itemImgList.add(imgObject.getString(JTag.url));
                            }
                        }
                        itemBean.setItem_image(itemImgList);
                    }

                    if (!itemObject.isNull(JTag.prop_img)) {
                        JSONArray propImgArray = itemObject
                                .getJSONArray(JTag.prop_img);
                        int prop_img_length = propImgArray.length();
                        List<String> propImgList = new ArrayList<String>();
                        for (int j = 0; j < prop_img_length; ++j) {
                            JSONObject imgObject = propImgArray.getJSONObject(j);
                            if (!imgObject.isNull(JTag.url)) {
                                propImgList.add(imgObject.getString(JTag.url));
                            }
                        }
                        itemBean.setProp_img(propImgList);
                    }

                    // Each TryBean is stamped with this item's id, which is why num_iid has to be
                    // read before this block.
                    if (!itemObject.isNull(JTag.png_images)) {
                        JSONArray pngImageArray = itemObject
                                .getJSONArray(JTag.png_images);
                        int png_image_length = pngImageArray.length();
                        List<TryBean> tryBeanList = new ArrayList<TryBean>();
                        for (int j = 0; j < png_image_length; ++j) {
                            TryBean tryBean = new TryBean();
                            JSONObject imgObject = pngImageArray.getJSONObject(j);
                            if (!imgObject.isNull(JTag.url)) {
                                tryBean.setUrl(imgObject.getString(JTag.url));
                            }

                            if (!imgObject.isNull(JTag.png_id)) {
                                tryBean.setPng_id(imgObject.getLong(JTag.png_id) + "");
                            }
                            tryBean.setNum_iid(itemBean.getNum_iid());
                            tryBeanList.add(tryBean);
                        }
                        itemBean.setTryBeans(tryBeanList);
                    }

                    if (!itemObject.isNull(JTag.wap_detail_url)) {
                        itemBean.setWap_detail_url(itemObject
                                .getString(JTag.wap_detail_url));
                    }
                    // The item is added only after all its fields parse; an exception part-way
                    // drops it and every later item.
                    itemBeans.add(itemBean);
                }

            }
        } catch (JSONException e) {
            Log.e(tag, "ItemBeans_JSONException:" + e.toString());
        }

        return itemBeans;
    }

}
