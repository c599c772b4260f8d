/*
 * Posts text or a JPEG-compressed bitmap to Sina Weibo for a stored user and maps the outcome to
 * integer result codes. Both posting methods first build a client from the user's token pair via
 * getWeibo. A post counts as SUCCESS only when the returned user's id matches the stored user id,
 * and then the cached screen name in shared preferences is refreshed. A null returned user is
 * reported as REPEAT.
 */
package com.sysazo.mirror.share;

import android.graphics.Bitmap;
import android.util.Log;

import com.sysazo.mirror.bean.UserBean;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sina.weibo4andriod.User;
import com.sina.weibo4andriod.Weibo;
import com.sina.weibo4andriod.WeiboException;
import com.sina.weibo4andriod.http.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SinaUtil {

	static final String tag = "SinaUtil";
	
	/**
	 * Result codes of the two posting methods; BAD_REQUEST and FORBIDDEN serve as switch labels on
	 * WeiboException status codes.
	 */
	public static final int SUCCESS = 200;
	public static final int FAILED = 201;
	public static final int BAD_REQUEST = 400;
	public static final int FORBIDDEN = 403;
	public static final int REPEAT = 40025;
	public static final int PASS_ERROR = 40309;

	/**
	 * 获取新浪微博
	 * 
	 * @return the Weibo client, or null if the user has no token
	 */
	public static Weibo getWeibo(UserBean user) {
		// A null or empty token or secret yields null, which both posting methods report as
		// FAILED.
		Weibo weibo = new Weibo();
		if (user.getToken()==null || 
				user.getSecret()==null || 
				user.getToken().equalsIgnoreCase("") || 
				user.getSecret().equalsIgnoreCase("")) {
			weibo = null;
		} else {
			weibo.setToken(user.getToken(), user.getSecret());
		}
		return weibo;
	}
	
	/**
	 * 微博状态更新
	 * 
	 * @param user
	 * @param text
	 * @return result code
	 */
    public static int updateStatus(UserBean user, String text) {
        // These are JVM-wide system properties, set again before every post, so every reader of
        // these keys in the process sees them.
        System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
        int status = FAILED;
        try {
        	Weibo weibo = getWeibo(user);
        	if (weibo != null) {
        		// Text is URL-encoded as UTF-8 first, e.g. a space becomes '+'. The
        		// UnsupportedEncodingException catch below exists because this call declares it.
        		User statusUser = weibo.updateStatus(URLEncoder.encode(text, "UTF-8")).getUser();
        		if (null == statusUser) {
					status = REPEAT;
				} else {
					// String.valueOf never returns null here, so success rests on a
					// case-insensitive match between the returned numeric id and the stored user
					// id.
					String userid = String.valueOf(statusUser.getId());
					if (userid != null && user.getUserId() != null && user.getUserId().equalsIgnoreCase(userid)) {
						status = SUCCESS;
						// The screen name is written only when it differs from the cached one, so
						// a renamed account updates the preference on its next successful post.
						if (!FetchShared.getScreenName(user.getContext()).equalsIgnoreCase(statusUser.getScreenName())) {
							FetchShared.setScreenName(user.getContext(), statusUser.getScreenName());
						}
					} else {
						status = FAILED;
					}
				}
			} else {
				status = FAILED;
			}
        } catch (WeiboException e) {
        	switch (e.getStatusCode()) {
			case BAD_REQUEST:
				int error = e.getStatusCode();
				if (error == REPEAT) 
					status = error;
				break;
			case FORBIDDEN:
				int forbidden = e.getStatusCode();
				if (forbidden == PASS_ERROR) 
					status = forbidden;
				break;

			default:
				break;
			}
        	Log.e(tag, "updateStatus()_WeiboException:" + e.toString());
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return status;
    }
    
	/**
	 * 分享图片
	 * 
	 * @param user
	 * @param text
	 * @param bitmap
	 * @param quality JPEG quality
	 * @return result code
	 */
    public static int uploadStatus(UserBean user, String text, Bitmap bitmap, int quality) {
        System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
        int status = FAILED;
    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Compression runs before the token check, so the JPEG bytes are produced even when the
        // user has no token; Bitmap.compress expects quality from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bout); // 新浪微博分享图片
        Weibo weibo = getWeibo(user);
        if (weibo != null) {
        	try {
        		ImageItem bean = new ImageItem("pic", bout.toByteArray());
        		User statusUser = weibo.uploadStatus(URLEncoder.encode(text, "UTF-8"), bean).getUser();
        		if (null == statusUser) {
					// Returns at once on a null user, where updateStatus sets the status and falls
					// through; both yield REPEAT.
					return REPEAT;
				} else {
					String userid = String.valueOf(statusUser.getId());
					if (userid != null && user.getUserId() != null && user.getUserId().equalsIgnoreCase(userid)) {
						status = SUCCESS;
						if (!FetchShared.getScreenName(user.getContext()).equalsIgnoreCase(statusUser.getScreenName())) {
							FetchShared.setScreenName(user.getContext(), statusUser.getScreenName());
						}
					} else {
						status = FAILED;
					}
				}
			} catch (WeiboException e) {
				switch (e.getStatusCode()) {
				case BAD_REQUEST:
					int error = e.getStatusCode();
					if (error == REPEAT) 
						status = error;
					break;
				case FORBIDDEN:
					int forbidden = e.getStatusCode();
					if (forbidden == PASS_ERROR) 
						status = forbidden;
					break;

				default:
					break;
				}
				Log.e(tag, "uploadStatus()_WeiboException:" + e.toString());
			} catch (Exception e) {
				Log.e(tag, "uploadStatus()_Exception:" + e.toString());
			}
        } else {
        	Log.e(tag, "uploadStatus()_Weibo is null");
        }
        return status;
    }
}
