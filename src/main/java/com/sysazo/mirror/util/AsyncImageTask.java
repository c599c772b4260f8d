/*
 * Runs on a ThreadPool worker as a LynnTask. taskCore builds the local file name from imageDir and
 * the URL, and downloads only when that file is missing. It then asks the shared BitmapManager for
 * a plain or reflected bitmap at the set sample size and posts the result to the main thread. The
 * setters must be called before the task runs, because taskCore reads the fields when it starts.
 */
package com.sysazo.mirror.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture into the image folder when it is not there yet, decodes it through
 * BitmapManager and sets it on the ImageView on the UI thread; the fail drawable on any failure.
 */
public class AsyncImageTask extends LynnTask {

	static final String tag = "AsyncImageTask";
	private ImageView imageView;
	private String url;
	private String imageDir;
	private int failResId;
	/**
	 * 1 decodes at full size; 2 halves both width and height.
	 */
	private int inSampleSize = 1;
	private boolean reflection = false;

	public AsyncImageTask(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	public void setFailBitmap(int resId) {
		this.failResId = resId;
	}

	public void setImageDir(String imageDir) {
		this.imageDir = imageDir;
	}

	public void setInSampleSize(int inSampleSize) {
		this.inSampleSize = inSampleSize;
	}

	public void setReflection(boolean reflection) {
		this.reflection = reflection;
	}

	@Override
	public LynnTask[] taskCore() throws Exception {
		String path = imageDir + Tools.getImageName(url);
		Bitmap bitmap = null;
		// Short-circuit: an existing file skips the download entirely, and a failed download
		// leaves bitmap null, so the fail drawable is shown.
		if (new File(path).exists() || download(path)) {
			bitmap = reflection ? BitmapManager.getInstance().getReflecBitmap(path, inSampleSize)
					: BitmapManager.getInstance().getNormalBitmap(path, inSampleSize);
		}
		final Bitmap result = bitmap;
		// Views may only be touched on the UI thread, so the result is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					imageView.setImageBitmap(result);
				} else {
					imageView.setImageResource(failResId);
				}
			}
		});
		// No follow-up tasks to queue.
		return null;
	}

	/**
	 * Writes the reply to a temporary file first, so a broken download leaves no file behind.
	 */
	private boolean download(String path) {
		File temp = new File(path + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 20 s to connect and 60 s between reads; a timeout ends in the catch,
			// which deletes the temp file.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			// The final name appears only after all bytes are written, so a file that passes the
			// exists check is complete.
			return temp.renameTo(new File(path));
		} catch (Exception e) {
			Log.e(tag, "download():" + e.toString());
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public String info() {
		return url;
	}

	@Override
	protected boolean needExecuteImmediate() {
		// Queued on a pool worker rather than given a thread of its own.
		return false;
	}
}
