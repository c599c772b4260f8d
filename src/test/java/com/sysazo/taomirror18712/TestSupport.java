/*
 * Shared setup and cleanup for the test classes: drop the database singleton, mount a card folder,
 * write a JPEG, search a view tree for a text and delete the app's data folder.
 */
package com.sysazo.taomirror18712;

import com.sysazo.mirror.db.DataBaseDao;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The app keeps its database in a process-wide singleton and its files under Tools.getRoot: each
 * test starts on a fresh database and leaves no file behind.
 */
public class TestSupport {

	public static void reset() throws Exception {
		// Clears the private static instance field by reflection, so the object the previous test
		// used is no longer held there; renaming the field makes this throw NoSuchFieldException.
		Field field = DataBaseDao.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Mounts the card and gives the app's folder on it, where the try-on photos go. */
	public static File mountCard() {
		// Marks external storage as mounted through the shadow, so the app finds the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "taomirror18712");
		folder.mkdirs();
		return folder;
	}

	public static File writeJpeg(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 60 by 80 JPEG at quality 90; ScreensTest's album check relies on this size, expecting
		// a width of 30.
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Whether a text view below this view shows exactly that text, as a dialog's message. */
	public static boolean showsText(View view, String text) {
		// Depth first, exact match of the whole text, so a view whose text merely contains it does
		// not count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void clean() {
		// Deletes the app's whole data folder under /data/data, named by the package.
		delete(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()));
	}

	private static void delete(File file) {
		// Children are deleted first because File.delete does not remove a folder that still holds
		// files; listFiles gives null for a plain file or a missing path, which ends the descent.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
