/*
 * Sends a hot-statistics hit for one item and image as a GET request whose result reaches the
 * handler as 10 or -10; makeUrl builds the address, which goes to setUrl before running.
 */
package com.sysazo.mirror.http;

import android.content.Context;
import android.os.Handler;

public class StatsTask extends CommitTask {
	private String url;
	private String host;
	final String tag="StatsTask";
	
	public StatsTask(Context context, Handler handler){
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
	//host + mirrortype=hotstatistics&num_iid=xxxx&png_id=xxxx
	public String makeUrl(String host, String num_iid, String png_id){
		this.host = host + "mirrortype=hotstatistics";
        return this.host+"&num_iid="+num_iid+"&png_id="+png_id;
	}

}
