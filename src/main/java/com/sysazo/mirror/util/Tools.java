/*
 * Static helpers for an Android client. They add size suffixes to image URLs, pull the file name
 * out of a URL, color part of a text, and choose a bitmap sample size for a target width. Others
 * format a timestamp as a yyyyMMdd integer, derive strings from the package name, and cut a code
 * from a shop URL. None of them hold state.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

    /**
     * _310x310 大图
     * _b 详情
     * _100x100 列表
     * _90x90 商品详情相册列表
     * _40x40 购物车列表
     * _sum 详情2
     */
    public static String getImageUrl_310x310(String originAliUrl) {
        // The same pattern is used by every getImageUrl variant: null in gives null out.
        if(originAliUrl == null) {
            return null;
        }
        // Appending only when the suffix is missing means repeat calls do no harm: "x" becomes
        // "x_310x310.jpg", and a second call leaves it unchanged. A URL that already ends in a
        // different suffix still gets this one added.
        if(!originAliUrl.endsWith("_310x310.jpg")) {
            originAliUrl = originAliUrl + "_310x310.jpg";
        }
        return originAliUrl;
    }

    public static String getImageUrl_220x220(String originAliUrl) {
        if(originAliUrl == null) {
            return null;
        }
        // Despite the method name, the suffix added is "_b.jpg".
        if(!originAliUrl.endsWith("_b.jpg")) {
            originAliUrl = originAliUrl + "_b.jpg";
        }
        return originAliUrl;
    }

    public static String getImageUrl_100x100(String originAliUrl) {
        if(originAliUrl == null) {
            return null;
        }
        if(!originAliUrl.endsWith("_100x100.jpg")) {
            originAliUrl = originAliUrl + "_100x100.jpg";
        }
        return originAliUrl;
    }

    public static String getImageUrl_90x90(String originAliUrl) {
        if(originAliUrl == null) {
            return null;
        }
        if(!originAliUrl.endsWith("_90x90.jpg")) {
            originAliUrl = originAliUrl + "_90x90.jpg";
        }
        return originAliUrl;
    }

    public static String getImageUrl_80x80(String originAliUrl) {
        if(originAliUrl == null) {
            return null;
        }
        // Despite the method name, the suffix added is "_sum.jpg".
        if(!originAliUrl.endsWith("_sum.jpg")) {
            originAliUrl = originAliUrl + "_sum.jpg";
        }
        return originAliUrl;
    }

    public static String getImageUrl_40x40(String originAliUrl) {
        if(originAliUrl == null) {
            return null;
        }
        if(!originAliUrl.endsWith("_40x40.jpg")) {
            originAliUrl = originAliUrl + "_40x40.jpg";
        }
        return originAliUrl;
    }

    /**
     * Returns the text between the last slash and the last dot, e.g. "a/b/pic.jpg" gives "pic".
     * Returns an empty string when either is missing or the dot comes before the slash, and null
     * for null.
     */
    public static String getImageName(String url) {
        String name;
        if(url == null) {
            name = null;
        }else{
            int index1 = url.lastIndexOf("/");
            int index2 = url.lastIndexOf(".");
            if(index1 != -1 && index2 > index1) {
                name = url.substring(index1 + 1, index2);
            }else{
                name = "";
            }
        }
        return name;
    }

    /**
     * 文字的某个部分高亮
     */
    public static SpannableStringBuilder partHighLight(String allText, int start, int end, int highLightColor, int normalColor) {
        // start and end must lie within 0..allText.length(), with start <= end.
        SpannableStringBuilder style = new SpannableStringBuilder(allText);
        ForegroundColorSpan highLightSpan = new ForegroundColorSpan(highLightColor);
        ForegroundColorSpan normalSpan = new ForegroundColorSpan(normalColor);

        // Skipped when start is 0, so no zero-length span is added.
        if(start > 0) {
            style.setSpan(normalSpan, 0, start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking this color.
        style.setSpan(highLightSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(end < allText.length()) {
            // A new span object is needed here because setting normalSpan a second time would move
            // it off the leading range.
            style.setSpan(new ForegroundColorSpan(normalColor), end, allText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * 计算SampleSize
     */
    public static int computeSampleSize(String filePath, int maxWidth){
        // A width outside 1..1024 falls back to 960.
        if(maxWidth <= 0 || maxWidth > 1024){
            maxWidth = 960;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Reads only the image dimensions, without allocating pixels. If decoding fails, outWidth
        // and outHeight are -1, so max stays below maxWidth and 1 is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int max = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        if(max > maxWidth) {
            //经过公式计算得到sampleSize
            sampleSize = (max % maxWidth) == 0 ? (max / maxWidth) : ((max / maxWidth) + 1);
        }
        //大于2时取偶数
        if(sampleSize > 2 && (sampleSize % 2) != 0) {
            // Odd values above 2 round up: max 2000 with 960 gives 3, which becomes 4.
            sampleSize += 1;
        }
        return sampleSize;
    }

    /**
     * 获取时间 (yyyyMMdd)
     */
    public static int getYearMonthDay(long originDate) {
        Date d = new Date(originDate);
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The device's default time zone decides the day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return Integer.parseInt(sdf.format(d));
    }

    /**
     * 获取包名的最后一段
     */
    public static String getPck(Context context) {
        String pck = context.getPackageName();
        // For a package name "a.b.c" this gives "c"; a name with no dot is returned whole.
        int index = pck.lastIndexOf(".");
        if(index != -1) {
            pck = pck.substring(index + 1, pck.length());
        }
        return pck;
    }

    /**
     * get package root path
     */
    public static String getRoot(Context context) {
        // The path is built from the package name, with a trailing slash.
        return "/data/data/" + context.getPackageName() + "/";
    }

    /**
     * 获取店铺联合体code
     */
    public static String getShopCode(String shopUrl) {
        String shopCode;
        // Takes everything after the last 'r' anywhere in the string: "abcr12" gives "_12". If
        // there is no 'r', the result is "_". shopUrl must not be null.
        int index = shopUrl.lastIndexOf("r");
        if(index != -1) {
            shopCode = shopUrl.substring(index + 1, shopUrl.length());
        }else{
            shopCode = "";
        }
        return "_" + shopCode;
    }

}
