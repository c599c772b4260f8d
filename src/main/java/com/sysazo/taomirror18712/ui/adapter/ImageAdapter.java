/*
 * Feeds a gallery with one ImageView for each entry of the controller's home list of type 1, sized
 * by screen height. Each view starts with a placeholder. A picture already in the image folder is
 * shown as its reflection bitmap, and a missing one is queued as an AsyncImageTask with reflection
 * on and sample size 3.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.GalleryFlow;
import com.sysazo.taomirror18712.R;

import java.io.File;

public class ImageAdapter extends BaseAdapter {

	static final String tag = "ImageAdapter";

	private Context mContext;
	private DisplayMetrics metrics;
	private DataController controller;

	public ImageAdapter(Context context, DisplayMetrics metrics) {
		this.mContext = context;
		this.metrics = metrics;
		controller = new DataController(context);
	}

	@Override
	public int getCount() {
		// getHomeList(1) is read on each call, so the count follows whatever the controller
		// returns at that moment.
		return controller.getHomeList(1) == null ? 0 : controller
				.getHomeList(1).size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call, and convertView is not used.
		ImageView view = new ImageView(mContext);
		setParams(view);
		if (controller.getHomeList(1).size() > 0) {
			view.setImageResource(R.drawable.downloading_2x);
			String url = controller.getHomeList(1)
					.get(position).getIconUrl();
			String path = Tools.getRoot(mContext) + "image/"
					+ Tools.getImageName(url);
			File file = new File(path);
			boolean exist = file.exists();
			if (!exist) {
				AsyncImageTask task = new AsyncImageTask(view, url);
				task.setImageDir(Tools.getRoot(mContext)
						+ "image/");
				task.setFailBitmap(R.drawable.icon);
				task.setReflection(true);
				task.setInSampleSize(3);
				ThreadPool.getInstance(1).addTask(task);
			} else {
				// When the reflection bitmap comes back null, the placeholder stays.
				if (BitmapManager.getInstance().getReflecBitmap(path,
						3) != null)
					view.setImageBitmap(BitmapManager.getInstance()
							.getReflecBitmap(path, 3));
			}
		}
		return view;
	}

	/**
	 * Picks fixed pixel sizes by screen height. Above 320 up to 480 gives 140x220, above 480 up to
	 * 855 gives 260x420, above 855 gives 320x470, and 320 or less gives 126x200. For example, a
	 * height of 800 falls in the second band.
	 */
	private void setParams(ImageView view) {
		int h = metrics.heightPixels;
		if (h > 320 && h <= 480) {
			view.setLayoutParams(new Gallery.LayoutParams(140, 220));
		} else if (h > 480 && h <= 855) {
			view.setLayoutParams(new Gallery.LayoutParams(260, 420));
		} else if (h > 855) {
			// Changes the static GalleryFlow.Y for every gallery, and only the tallest band sets
			// it.
			GalleryFlow.Y = -10.0f;
			view.setLayoutParams(new Gallery.LayoutParams(320, 470));
		} else {
			view.setLayoutParams(new Gallery.LayoutParams(126, 200));
		}
	}
}
