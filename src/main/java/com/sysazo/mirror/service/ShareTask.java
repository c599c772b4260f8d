/*
 * Uploads a status through SinaUtil using the bean's content and bitmap, then passes the returned
 * integer to the Handler as the what value of an empty message before calling LynnTask.run.
 */
package com.sysazo.mirror.service;

import android.os.Handler;

import com.sysazo.mirror.bean.UserBean;
import com.sysazo.mirror.share.SinaUtil;
import com.sysazo.mirror.util.LynnTask;

/**
 * 
 * @描述:分享信息异步上传
 */
public class ShareTask extends LynnTask {

	static final String tag = "ShareTask";
	private Handler handler;
	private UserBean bean = null;

	public ShareTask(Handler handler, UserBean bean) {
		this.handler = handler;
		this.bean = bean;
	}

	@Override
	protected boolean needExecuteImmediate() {
		return false;
	}

	@Override
	public LynnTask[] taskCore() throws Exception {
		return null;
	}

	@Override
	public void run() {
		// With a null bean, nothing is uploaded and no message is sent; only the superclass run
		// executes.
		if (bean != null) {
			int result = SinaUtil.uploadStatus(bean, bean.getContent(),
					bean.getBitmap(),100);
			handler.sendEmptyMessage(result);
		}
		super.run();
	}

	@Override
	public String info() {
		return null;
	}

}
