/*
 * Asks the server whether an item is still available. The constructor fixes the query URL from a
 * host prefix and item ids. httpConnection fetches the reply into datas and returns 1 on success
 * or -1 otherwise, and isHave parses that stored reply. isHave therefore has to follow a
 * successful httpConnection, because before that datas is null.
 */
package com.sysazo.mirror.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRack {
	private String url_address;
	private String tag = "GoodsRack";
	private String datas;
	private String baseUrl;
	
	public GoodsRack(String url, String num_iids){
		baseUrl = url+"mirrortype=items&num_iids=";
		// Example: host "h?" and ids "42" give "h?mirrortype=items&num_iids=42&fields=isHave"; the
		// ids are appended without encoding.
		url_address = baseUrl + num_iids+"&fields=isHave";
	}
	
	public int httpConnection() {
		URL url;
		HttpURLConnection conn = null;
		int status = -1;
		InputStream inStream = null;
		BufferedInputStream bis = null;
		try {
			url = new URL(url_address);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(300000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestProperty("Accept-Language","zh-cn");
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(tag, "http response code is :"+conn.getResponseCode());
				// A non-200 reply returns -1 at once, and the finally block still disconnects.
				return status;
			} else {
				inStream = conn.getInputStream();
				bis = new BufferedInputStream(inStream);
				ByteArrayBuffer buffer = new ByteArrayBuffer(50);
				int result = bis.read();
				while (result != -1) {
					buffer.append((byte) result);
					result = bis.read();
					}
				// Bytes are decoded with the platform default charset.
				datas = new String(buffer.toByteArray()); 	
				status = 1;
			}
		} catch (MalformedURLException e) {
			Log.e(tag, "MalformedURLException:"+e.toString());
		} catch (IOException e) {
			Log.e(tag, "IOException_1:"+e.toString());
		} finally {
			try{
				if (bis != null) { bis.close();}
				if (inStream != null) { inStream.close();}
				if (conn != null) { conn.disconnect();}
			}catch(IOException e){
				Log.e(tag, "IOException_2:"+e.toString());
			}
		}
		return status;
	}
	
	public boolean isHave() {
		try {
			JSONObject json = new JSONObject(datas);
			// Only the first entry of items is read, so with several ids the answer is for the
			// first one; a missing items array, an empty array or a missing is_have ends in the
			// catch and gives false.
			json = json.getJSONArray("items").getJSONObject(0);
			return json.getBoolean("is_have");
		} catch (JSONException e) {
			Log.e(tag,"JSONException:"+e.toString());
		}
		return false;
	}
}
