/*
 * Guesses the device maker by looking for fixed lowercase keys in Build.PRODUCT or Build.MODEL,
 * and falls back to OTHER when none match.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.os.Build;

/**
 * 机器制造商常量
 */
public class DeviceMaker {
    public static final String HTC = "htc";
    public static final String MOTO = "moto";
    public static final String MEIZU = "meizu";
    public static final String LG = "lg";
    public static final String SAM = "sam";
    public static final String SONY = "sony";

    /**
     * Returned when no key appears in either the product or the model.
     */
    public static final String OTHER = "other";

    /**
     * Keys are checked in this fixed order and the first match wins. For example, a model
     * containing both "htc" and "lg" is reported as HTC.
     */
    public static String getMaker(Context context) {
        // Lowercasing both strings makes the match case-insensitive: for example, a model "HTC
        // Desire" becomes "htc desire" and matches HTC.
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
        // indexOf returns -1 when the key is absent and 0 or more when it is present, so a key at
        // the very start of the string still counts.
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
