/*
 * Prepares the app's storage when the process starts. It resolves a root path, creates the cache
 * subfolders under it and, when a card is present, a temp folder named after the package. Other
 * helpers empty those folders when a stored preference allows it, delete rows from three database
 * tables and reset the bitmap pool. The root field is set in onCreate and must be set before
 * makeFolders or clearCache builds its paths from it.
 */
package com.sysazo.taomirror18712;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.sysazo.mirror.db.DataBaseDao;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.Tools;

import java.io.File;

/**
 * 检测app是否有缓存数据需要清理
 * 
 */
public class TaoApp extends Application {

	static final String tag = "TaoApp";
	private String root;

	@Override
	public void onCreate() {

		Log.i(tag, "onCreate");
		// Subfolder names are appended directly, so this path needs a trailing separator.
		root = Tools.getRoot(this);
		makeFolders();
		makePhotos();

		// The platform's onCreate runs only after the folders have been prepared.
		super.onCreate();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	// 恢复状态值
	public void restore() {

		BitmapManager.getInstance().destroyPool();

		Log.e(tag, "reset all the members to initial value");
	}

	// 系统启动的时候就检测创建文件目录
	public boolean makeFolders() {
		boolean bool = false;
		try {

			String[] array = new String[] { root + "image/",
					root + "json/",
					root + "collect/",
					root + "try/",
					root + "hotitem/"};

			File[] f = new File[array.length];
			for (int i = 0; i < f.length; i++) {
				f[i] = new File(array[i]);

				if (!f[i].exists()) {
					// The result of mkdirs is not checked, so a true return only means no
					// exception was thrown.
					f[i].mkdirs();
				}
			}
			bool = true;
		} catch (Exception e) {
			Log.e(tag, "makeFolders():" + e.toString());
		}
		return bool;
	}

	/**
	 * 建立照片文件,如果有sdcard
	 * @return
	 */
	public boolean makePhotos(){
		boolean bool = false;
		try {
			DeviceInfo deviceInfo = new DeviceInfo(this);
			// Without a card nothing is created and false is returned.
			if(deviceInfo.isHascard()){
				
				String path = deviceInfo.getSdcardPath() + Tools.getPck(this) + "/temp/";
				File f = new File(path);
				if(!f.exists()){
					f.mkdirs();
				}
				
				bool = true;
			}
		} catch (Exception e) {
			Log.e(tag, "makePhotos():" + e.toString());
		}
		return bool;
	}

	// 清理多余的缓存
	public boolean clearCache() {
		boolean bool = false;
		// If the preference is off, nothing is deleted and false is returned.
		if (FetchShared.isClearCache(this)) {

			try {

				// collect/ is left out, so its contents survive cache clearing.
				String[] array = new String[] {
						root + "image/",
						root + "json/",
						root + "try/",
						root + "hotitem/"};

				File[] f = new File[array.length];
				for (int i = 0; i < f.length; i++) {
					f[i] = new File(array[i]);

					if (f[i].exists()) {

						// Only files are removed; the directories stay, so the layout made by
						// makeFolders is kept.
						this.deleteFiles(f[i]);
					}
				}

				bool = true;
			} catch (Exception e) {
				bool = false;
				Log.e(tag, "clearCache():" + e.toString());
			}
		}
		return bool;
	}

	// 清理多余的数据库表
	public boolean clearDB() {

		boolean bool = false;

		try {
			String[] array = new String[] {
					"delete from home",
					"delete from num_iid",
					"delete from hot_try"};

			for (int i = 0; i < array.length; i++) {

				// Each statement runs in turn, and an exception skips the ones after it.
				DataBaseDao.getInstance(this).deleteData(array[i]);
			}
			bool = true;
		} catch (Exception e) {
			bool = false;
			Log.e(tag, "clearDB():" + e.toString());
		}

		return bool;
	}

	private void deleteFiles(File root) {

		File files[] = root.listFiles();

		int count = files.length;
		for (int i = 0; i < count; i++) {

			// Files are deleted; subdirectories are walked recursively but stay in place, emptied
			// of files.
			if (files[i].exists() && files[i].isFile()) {
				files[i].delete();
			} else if (files[i].exists() && files[i].isDirectory()) {
				deleteFiles(files[i]); // 递归删除子目录中的文件
			}
		}
	}

	/**
	 * 店主昵称
	 * 
	 * @return
	 */
	public static String shopNick(Context context) {
		return context.getResources().getString(R.string.shop_nick);
	}

	/**
	 * 服务器
	 * 
	 * @param context
	 * @return
	 */
	public static String hostUrl(Context context) {
		return context.getResources().getString(R.string.host_url);
	}

}
