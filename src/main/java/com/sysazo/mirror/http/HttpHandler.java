/*
 * Downloads a JSON document from a given address into the fixed file json/temp.js under the app
 * root, which getJsonFile later hands out. httpConnection returns 1 unless the reply is not 200 or
 * an exception occurs, in which case it returns -1. URL and I/O failures also send a failure
 * broadcast, while a non-200 reply does not. The connection and URL live in fields shared by every
 * call on one instance.
 */
package com.sysazo.mirror.http;

import android.content.Context;
import android.util.Log;

import com.sysazo.mirror.util.BroadCaster;
import com.sysazo.mirror.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络获取辅助类，可用来下载json并存储本地
 */
public class HttpHandler {
	private final String tag = "HttpHandler";
	private HttpURLConnection conn = null;
	private URL url = null;
	private String path;
	private Context context;
	
	public HttpHandler(Context context){
		this.context = context;
		path = Tools.getRoot(context) + "json/temp.js";
	}
	
	public int httpConnection(String address, boolean ifDownImage) {
		
		int status = 1;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);// 20秒连接超时
			conn.setReadTimeout(300000);// 300秒读取超时
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestProperty("Accept-Language","zh-cn");
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(tag, "http response code is :"+conn.getResponseCode());
				status = -1;
			} else {
			    // With ifDownImage false the request only checks the response code and nothing is
			    // written, so any 200 reply gives 1.
			    if(ifDownImage){
				    inStream = conn.getInputStream();
				    byte[] buffer = new byte[1024];
				    int count = 0;
				    // Every download writes the same file, so each successful call replaces what
				    // an earlier one saved.
				    outStream = new FileOutputStream(path);//文件输出流，写入本地json文件
				    while ((count = inStream.read(buffer)) != -1) {
				    	outStream.write(buffer, 0, count);
				    }
			    }
			}
		} catch (MalformedURLException e) {
			BroadCaster.sendBroadcast(context, "com.taomirror18712.Http_fail", null);
			Log.e(tag, "MalformedURLException:"+e.toString());
			status = -1;
		} catch (IOException e) {
			BroadCaster.sendBroadcast(context, "com.taomirror18712.Http_fail", null);
			Log.e(tag, "IOException_1:"+e.toString());
			status = -1;
		} finally {
			try{
				if (outStream != null) {	//保存json
					outStream.flush();
					outStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}catch(IOException e){
				Log.e(tag, "IOException_2:"+e.toString());
			}
		}
		return status;
	}

	public File getJsonFile() {
		File file = new File(path);
		// Null while no download has yet created the file.
		if (!file.exists())
			return null;
		return file;
	}
}
