package com.sysazo.mirror.share;

import android.content.Context;
import android.os.Parcelable;

import com.sysazo.mirror.util.DeviceMaker;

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
        if (DeviceMaker.getMaker(context).equalsIgnoreCase(DeviceMaker.HTC)) {
            shareAPI = new HTCShareAPI(context);
        } else if (DeviceMaker.getMaker(context).equalsIgnoreCase(DeviceMaker.MOTO)) {
            shareAPI = new MotoShareAPI(context);
        } else {
            // MEIZU, LG, SAM, SONY and OTHER all fall through to AndroidShareAPI.
            shareAPI = new AndroidShareAPI(context);
        }
        return shareAPI;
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
