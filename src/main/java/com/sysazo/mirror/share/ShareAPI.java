package com.sysazo.mirror.share;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 分享接口类
 */
public abstract class ShareAPI {
	protected Context mContext;
	/**
	 * Overwritten on every getShareAPI call, so it always holds the most recent instance.
	 */
	private static ShareAPI shareAPI = null;

    public ShareAPI(Context context) {
        mContext = context;
    }
    
	/**
	 * Builds a new instance on each call rather than reusing the stored one; synchronized guards
	 * the write to shareAPI.
	 */
	public synchronized static ShareAPI getShareAPI(Context context) {
        // getMaker depends only on Build values, so both calls return the same result.
        if (Maker.getMaker(context).equalsIgnoreCase(Maker.HTC)) {
            shareAPI = new HTCShareAPI(context);
        } else if (Maker.getMaker(context).equalsIgnoreCase(Maker.MOTO)) {
            shareAPI = new MotoShareAPI(context);
        } else {
            // MEIZU, LG, SAM, SONY and OTHER all fall through to AndroidShareAPI.
            shareAPI = new AndroidShareAPI(context);
        }
        return shareAPI;
	}
	
    /**
     * 机器制造商常量
     */
    static class Maker {
        public static final String HTC = "htc";
        public static final String MOTO = "moto";
        public static final String MEIZU = "meizu";
        public static final String LG = "lg";
        public static final String SAM = "sam";
        public static final String SONY = "sony";

        public static final String OTHER = "other";

        /**
         * Keys are checked in this fixed order and the first match wins. For example, a model
         * containing both "htc" and "lg" is reported as HTC.
         */
        private static String getMaker(Context context) {
            String product = Build.PRODUCT.toLowerCase();
            String model = Build.MODEL.toLowerCase();
            // Matching is by substring, so short keys like "lg" match any product or model
            // containing those letters.
            if (contain(product, model, HTC)) {
                return HTC;
            } else if (contain(product, model, MOTO)) {
                return MOTO;
            } else if (contain(product, model, MEIZU)) {
                return MEIZU;
            } else if (contain(product, model, LG)) {
                return LG;
            } else if (contain(product, model, SAM)) {
                return SAM;
            } else if (contain(product, model, SONY)) {
                return SONY;
            } else {
                return OTHER;
            }
        }

        private static boolean contain(String product, String model, String string) {
            int indexProduct = product.indexOf(string);
            int indexModel = model.indexOf(string);
            // True if the key appears anywhere in either the product or the model string.
            if (indexProduct != -1 || indexModel != -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 分享到email
     * @param subject 主题
     * @param text 文字
     * @param uris 图片
     */
    public abstract void shareToEmail(String subject, String text, ArrayList<Parcelable> uris);

    /**
     * 分享到彩信
     * 
     * @param subject 主题
     * @param text 文字
     * @param uris 图片
     */
    public abstract void shareToMMS(String subject, String text, ArrayList<Parcelable> uris);

    /**
     * 分享到短信
     * @param text 文字
     */
    public abstract void shareToSMS(String text);
}
