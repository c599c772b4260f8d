/*
 * Decodes image files once and hands back the same Bitmap on later calls. Every method locks the
 * single instance, so worker threads and the UI thread never change the maps at the same time.
 * Reflected bitmaps are built from the cached plain one, so asking for a reflection also fills the
 * plain pool.
 */
package com.sysazo.mirror.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Process-wide cache of decoded bitmaps, keyed by file path and sample size. Dropping an entry
 * never recycles the bitmap, so a view that still shows it keeps drawing.
 */
public class BitmapManager {

	static final String tag = "BitmapManager";
	private static BitmapManager instance = null;
	private Map<String, Bitmap> normalPool = new HashMap<String, Bitmap>();
	private Map<String, Bitmap> reflecPool = new HashMap<String, Bitmap>();

	private BitmapManager() {
	}

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	/**
	 * Decodes the file at 1/sampleSize; null when it can't be decoded.
	 */
	public synchronized Bitmap getNormalBitmap(String path, int sampleSize) {
		// Example: "/sdcard/a.jpg" at sample 2 is cached as "/sdcard/a.jpg#2", separately from the
		// same file at sample 1.
		String key = path + "#" + sampleSize;
		Bitmap bitmap = normalPool.get(key);
		if (bitmap == null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				Log.e(tag, "getNormalBitmap():" + e.toString());
			}
			// A failed decode is not cached, so the next call tries the file again.
			if (bitmap != null) {
				normalPool.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The picture with its reflection below it; null when the file can't be decoded.
	 */
	public synchronized Bitmap getReflecBitmap(String path, int sampleSize) {
		String key = path + "#" + sampleSize;
		Bitmap bitmap = reflecPool.get(key);
		if (bitmap == null) {
			Bitmap normal = getNormalBitmap(path, sampleSize);
			if (normal != null) {
				bitmap = ImageUtil.reflectionImage(normal, 2, 2);
				reflecPool.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public synchronized void removeBitmap(String key) {
		// Compares the part before the last '#' with the argument, so "/sdcard/a.jpg#1" and
		// "/sdcard/a.jpg#2" are both removed for "/sdcard/a.jpg".
		Predicate<String> ofPath = k -> k.substring(0, k.lastIndexOf('#')).equals(key);
		normalPool.keySet().removeIf(ofPath);
		reflecPool.keySet().removeIf(ofPath);
	}

	public synchronized void destroyPool() {
		normalPool.clear();
		reflecPool.clear();
	}
}
