/*
 * Overrides the email and MMS paths inherited from AndroidShareAPI. Each builds one Intent from
 * the subject, the text and at most one image Uri, then starts it with the inherited mContext.
 */
package com.sysazo.mirror.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

public class HTCShareAPI extends AndroidShareAPI {

	public HTCShareAPI(Context context) {
		super(context);
	}
	
    @Override
    public void shareToEmail(String subject, String text,
    		ArrayList<Parcelable> imageUris) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Boolean marker extra, set only on the email intent and not on the MMS one below.
        intent.putExtra("fromTaoMirror", true);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUris != null && imageUris.size() > 0) {
        	// only the first image is attached
        	intent.setType("image/*");
        	// The list is typed as Parcelable, so the element is cast; an element that is not a
        	// Uri throws ClassCastException here.
        	intent.putExtra(Intent.EXTRA_STREAM, (Uri) imageUris.get(0));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 分享到彩信
     * 
     * @param subject 主题
     * @param text 文本
     * @param imageUris 图片
     */
    @Override
    public void shareToMMS(String subject, String text,
    		ArrayList<Parcelable> imageUris) {
        Intent intent = new Intent();
        // Custom action string instead of ACTION_SEND. With a null or empty image list, no MIME
        // type is set at all.
        intent.setAction("android.intent.action.SEND_MSG");
        intent.putExtra("subject", subject);
        intent.putExtra("sms_body", text);
        if (imageUris != null && imageUris.size() > 0) {
        	intent.setType("image/jpeg");
        	intent.putExtra(Intent.EXTRA_STREAM, (Uri) imageUris.get(0));
		}
        mContext.startActivity(intent);
    }
}
