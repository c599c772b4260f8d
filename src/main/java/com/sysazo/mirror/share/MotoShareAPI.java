/*
 * Implements all three share operations of ShareAPI directly. The email and MMS paths choose
 * single or multiple send by image count, and the MMS and SMS paths go to one fixed compose
 * activity named by package and class.
 */
package com.sysazo.mirror.share;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

public class MotoShareAPI extends ShareAPI {

	public MotoShareAPI(Context context) {
		super(context);
	}

	@Override
	public void shareToEmail(String subject, String text, ArrayList<Parcelable> imageUris) {
		Intent intent = null;
		// More than one image selects ACTION_SEND_MULTIPLE; a null, empty or single-item list uses
		// ACTION_SEND. For example, 3 Uris give SEND_MULTIPLE and 1 gives SEND.
		if (imageUris != null && imageUris.size() > 1) {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
		}
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUris != null && imageUris.size() > 0) {
        	intent.setType("image/*"); 
        	// The shape of the extra must match the action chosen above: the whole list for
        	// SEND_MULTIPLE, a single Parcelable for SEND.
        	if (imageUris.size() > 1) {
        		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        	} else {
        		intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        	}
        }
        // mContext is not guaranteed to be an Activity, and starting an activity from a
        // non-Activity context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
	}

	@Override
	public void shareToMMS(String subject, String text, ArrayList<Parcelable> imageUris) {
		Intent intent = null;
		if (imageUris != null && imageUris.size() > 1) {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
		}
        // Explicit component: if that activity is not installed, startActivity throws
        // ActivityNotFoundException rather than offering a chooser.
        intent.setClassName("com.motorola.blur.conversations", "com.motorola.blur.conversations.ui.ComposeMessageActivity");
        intent.putExtra("subject", subject);
        intent.putExtra("sms_body", text);
        if (imageUris != null && imageUris.size() > 0) {
        	intent.setType("image/jpeg");
        	if (imageUris.size() > 1) {
        		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        	} else {
        		intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        	}
		}
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
	}
	
	@Override
	public void shareToSMS(String text) {
        Intent intent = new Intent();
        intent.setClassName("com.motorola.blur.conversations", "com.motorola.blur.conversations.ui.ComposeMessageActivity");
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        mContext.startActivity(intent);
    }
}
