/*
 * Builds system share intents and starts them through the context handed to the base class. Mail
 * and MMS both go through makeIntent, which picks the action from the number of pictures, and then
 * add their own extras. SMS builds a separate SENDTO intent.
 */
package com.sysazo.mirror.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Shares through the system's own mail and messaging apps; the maker's of every other device.
 */
public class AndroidShareAPI extends ShareAPI {

	public AndroidShareAPI(Context context) {
		super(context);
	}

	@Override
	public void shareToEmail(String subject, String text, ArrayList<Parcelable> imageUris) {
		Intent intent = makeIntent("image/*", imageUris);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		mContext.startActivity(intent);
	}

	@Override
	public void shareToMMS(String subject, String text, ArrayList<Parcelable> imageUris) {
		Intent intent = makeIntent("image/jpeg", imageUris);
		// Uses the non-standard keys subject and sms_body, unlike shareToEmail's EXTRA_SUBJECT and
		// EXTRA_TEXT.
		intent.putExtra("subject", subject);
		intent.putExtra("sms_body", text);
		mContext.startActivity(intent);
	}

	@Override
	public void shareToSMS(String text) {
		// smsto: with no number leaves the recipient for the user to choose in the messaging app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * SEND with the one picture, or SEND_MULTIPLE with them all; text only when there is none.
	 */
	private Intent makeIntent(String type, ArrayList<Parcelable> imageUris) {
		Intent intent;
		// Example: three URIs give SEND_MULTIPLE carrying all three; one URI gives SEND carrying
		// that URI; null or an empty list gives a text/plain SEND.
		if (imageUris != null && imageUris.size() > 1) {
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			intent.setType(type);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			if (imageUris != null && imageUris.size() == 1) {
				intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
				intent.setType(type);
			} else {
				intent.setType("text/plain");
			}
		}
		// Required when the context is not an Activity, because starting an activity from outside
		// one needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
