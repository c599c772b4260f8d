/*
 * Downloads every try-on image of one item into a per-item folder under the app root, skipping
 * files already present. It then fires one statistics request per image on its own thread and
 * finally posts message 2 to the handler. run drives the loop, and saveImage streams each URL to a
 * file named after the URL's last path segment without its extension. A failed download has its
 * file deleted, so a later run retries it instead of treating it as done.
 */
package com.sysazo.mirror.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.bean.TryBean;
import com.sysazo.mirror.util.LynnTask;
import com.sysazo.mirror.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DownImageTask extends LynnTask {
	static final String tag = "DownImageTask";
	private ItemEntity bean;
	private List<TryBean> tryBeans;
	private Context context;
	private Handler handler;
	private String host;
	
	public DownImageTask(Context context, Handler handler, ItemEntity bean, String host) {
		this.context = context;
		this.handler = handler;
		this.bean = bean;
		this.tryBeans = bean.getTryBeans();
		this.host = host;
	}
	
	@Override
	public void run() {
		int size = tryBeans.size();
		for (int i = 0; i < size; i++) {
			if(!saveImage(tryBeans.get(i).getUrl())){
				deleteFailFile(getPath(tryBeans.get(i).getUrl(), makeDir()));
			}
			// The statistics request is sent for each image whether or not its download succeeded,
			// and each StatsTask reports its own status on the same handler.
			StatsTask st = new StatsTask(context, handler);
			st.setUrl(st.makeUrl(this.host, tryBeans.get(i).getNum_iid(), tryBeans.get(i).getPng_id()));//统计
			new Thread(st).start();
		}
		// Posted once the loop ends, while the statistics threads may still be running, so their
		// status messages can arrive after this one.
		handler.sendEmptyMessage(2);//全部下载完毕
	}
	
	private boolean saveImage(String address) {
		boolean status = false;
		HttpURLConnection conn = null;
		OutputStream outStream = null;
		String path = getPath(address, makeDir());//获得file的绝对地址
		// An existing file counts as success without any network request, which is why failed
		// files must be removed.
		if (new File(path).exists()) return true;//已存在
		try {
			URL url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);// 20秒连接超时
			conn.setReadTimeout(300000);// 300秒读取超时
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestProperty("Accept-Language", "zh-cn");
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				status = false;
			} else {
				InputStream inStream = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				outStream = new FileOutputStream(path);
				while ((count = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, count);
				}
				status = true;
			}
		} catch (MalformedURLException e) {
			Log.e(tag, "saveImage():MalformedURLException" + e.toString());
		} catch (IOException e) {
			Log.e(tag, "saveImage():IOException" + e.toString());
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				Log.e(tag, "IOException_2:" + e.toString());
			}
		}
		return status;
	}
	
	private String makeDir() {
		String str = Tools.getRoot(context) + "try/";
		// Example: root R and item id 42 give R + "try/42/"; mkdirs also creates any missing
		// parent folders.
		String path = str + bean.getNum_iid() + "/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	//得到地址中的名字
	private String getPath(String url, String path) {
		String result = "";
		int index1 = url.lastIndexOf("/");
		int index2 = url.lastIndexOf(".");
		if (index1 != -1 && index2 != -1) {
			result = url.substring(index1 + 1, index2);//得到地址中的名字
		}
		return path + result;
	}
	
	private void deleteFailFile(String path){
		File file = new File(path);
		if(file.exists()) file.delete();
	}
	

	@Override
	public LynnTask[] taskCore() throws Exception {
		
		return null;
	}

	@Override
	public String info() {
		
		return null;
	}

	@Override
	protected boolean needExecuteImmediate() {
		
		return true;
	}

}
