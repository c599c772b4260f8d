/*
 * Base for one-shot GET requests whose JSON reply carries a status field. A subclass stores its
 * address through setUrl, and its run calls commit. commit fetches the reply, maps it to a code,
 * then returns that code and posts it to the shared handler as an empty message. The handler sees
 * 10 when the reply has status 1. It sees -10 for any other status, a non-200 response, a URL or
 * I/O error, or a reply that is not valid JSON.
 */
package com.sysazo.mirror.http;

import android.content.Context;
import android.os.Handler;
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

public abstract class CommitTask implements Runnable {
	public Context context;
	public Handler handler;
	final String tag="CommitUtil";
	
	public CommitTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	public abstract void setUrl(String address);
	
	public void run() {
	}
	
	public int commit(String address){
		URL url;
		HttpURLConnection conn = null;
		// Stays -10 unless a 200 reply is read to its end and parsed, so every failure path
		// reports the same code.
		int status = -10;
		InputStream inStream = null;
		BufferedInputStream bis = null;
		try {
			url = new URL(address);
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
			} else {
				inStream = conn.getInputStream();
				bis = new BufferedInputStream(inStream);
				ByteArrayBuffer buffer = new ByteArrayBuffer(50);
				// Reads one byte at a time into a growable buffer that starts at 50 bytes; the
				// collected bytes are decoded with the platform default charset.
				int result = bis.read();
				while (result != -1) {
					buffer.append((byte) result);
					result = bis.read();
				}
				String feedback = new String(buffer.toByteArray());
				status = commitStatus(feedback);	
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
		// Sent after cleanup on the success and the caught-failure paths alike, so the handler's
		// message what equals the returned status.
		handler.sendEmptyMessage(status);
		return status;
	}
	
	/**
	 * Example: {"status":1} gives 10; {"status":0}, a missing or null status, or text that is not
	 * a JSON object gives -10.
	 */
	private int commitStatus(String feedback){
		if(feedback == null) return -10;
        try {
			JSONObject json = new JSONObject(feedback);
			if(json.isNull("status")) return -10;
			int status = json.getInt("status");
			switch(status){
				case 1 : return 10;
				default : return -10;
			}
		} catch (JSONException e) {
			Log.e(tag, "JSONException:"+e.toString());
		}
        return -10;
	}
}
