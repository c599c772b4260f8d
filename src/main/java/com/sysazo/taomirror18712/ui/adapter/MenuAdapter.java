/*
 * Lists home entries of one type from a DataController as menu_item rows, each with a name, an
 * icon and a child-count badge. The list is fetched once in the constructor, and getHomeList
 * returns that same reference. Icons follow the item adapters' pattern. While the static mBusy
 * flag is set, a placeholder is shown and the tag is set to the adapter. Otherwise the picture is
 * decoded from the image folder or queued as an AsyncImageTask on a one-thread pool.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.mirror.bean.HomeEntity;
import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.taomirror18712.R;

import java.io.File;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeEntity> homeList;
	private DataController mController;

	public static boolean mBusy = false;

	public MenuAdapter(Context context, int type) {
		this.mContext = context;
		this.mController = new DataController(mContext);
		// May be null, in which case getCount reports zero rows.
		homeList = mController.getHomeList(type);
	}

	public List<HomeEntity> getHomeList() {
		return homeList;
	}

	@Override
	public int getCount() {
		return homeList == null ? 0 : homeList.size();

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
		View view = null;
		if (convertView == null)
			view = LayoutInflater.from(mContext).inflate(R.layout.menu_item,
					null);
		else
			view = convertView;

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView tip = (TextView) view.findViewById(R.id.tip);

		title.setText(homeList.get(position).getName());
		String url = homeList.get(position).getIconUrl();
		String path = Tools.getRoot(mContext) + "image/"
				+ Tools.getImageName(url);

		// An empty or blank url skips all icon work and leaves the icon as it was, so a recycled
		// row can keep the previous row's picture.
		if (url != null && !url.trim().equals("")) {
			File file = new File(path);
			boolean exist = file.exists();

			if (!mBusy) {
				if (!exist) {
					AsyncImageTask task = new AsyncImageTask(icon, url);
					task.setImageDir(Tools.getRoot(mContext)
							+ "image/");
					task.setFailBitmap(R.drawable.icon);
					task.setInSampleSize(1);
					ThreadPool.getInstance(1).addTask(task);
				} else {
					// The bitmap is looked up twice, and when it is null the icon is not touched.
					if (BitmapManager.getInstance().getNormalBitmap(path,
							1) != null)
						icon.setImageBitmap(BitmapManager.getInstance()
								.getNormalBitmap(path, 1));
				}
				icon.setTag(null);
			} else {
				if (exist)
					icon.setImageResource(R.drawable.loading_1x);
				else
					icon.setImageResource(R.drawable.downloading_1x);
				icon.setTag(this);
			}
		}

		int id = homeList.get(position).getId();
		// Child count of this entry; the badge is filled in and shown only when it is above zero,
		// and hidden otherwise, also on a recycled row.
		int count = mController.getChildCount(id);
		if (count > 0) {
			tip.setText(String.valueOf(count));
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.GONE);
		}
		return view;
	}
}
