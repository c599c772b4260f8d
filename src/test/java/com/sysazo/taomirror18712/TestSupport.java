package com.sysazo.taomirror18712;

import com.sysazo.mirror.db.DataBaseDao;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app keeps its database in a process-wide singleton and its files under Tools.getRoot: each
 * test starts on a fresh database and leaves no file behind.
 */
public class TestSupport {

	public static void reset() throws Exception {
		Field field = DataBaseDao.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	public static void clean() {
		delete(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
