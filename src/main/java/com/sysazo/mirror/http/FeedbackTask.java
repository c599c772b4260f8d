/*
 * Sends a user comment to the server as one GET request. makeUrl builds the address, and the
 * caller passes it to setUrl before the task runs.
 */
package com.sysazo.mirror.http;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackTask extends CommitTask{
	private String url;
	private String host;
	final String tag="FeedbackTask";
	
	public static final String bug = "bug";
	public static final String feel = "feel";
	private final String pnick = "&nick=";
	private final String pemail = "&email=";
	private final String ptel = "&tel=";
	private final String ptitle = "&title=";
	private final String pbody = "&body=";
	private final String pmodel = "&model=";
	
	public FeedbackTask(Context context, Handler handler){
		super(context, handler);
	}
	
	@Override
	public void run() {
		super.commit(url);
		super.run();
	}
	
	public void setUrl(String address){
		this.url = address;
	}
	
	public String makeUrl(String host, String t, String nick, String contact, String title, String body, String model){
		this.host = host+"mirrortype=comment"+"&type=";
	    return this.host+t+pnick+encode(nick)+whatMethod(contact)+ptitle+encode(title)+pbody+encode(body)+pmodel+encode(model);
	}
	
	//判断用邮箱还是电话
	private String whatMethod(String contact){
		// Any contact containing @ is sent as email, anything else as tel.
		if(contact.indexOf("@") != -1){
			return pemail+encode(contact);
		}else{
			return ptel+encode(contact);
		}
	}
	
	private String encode(String str){
		String result;
		try {
			result = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = str;
		}
		return result;
	}
}
