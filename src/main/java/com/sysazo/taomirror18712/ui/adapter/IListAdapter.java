/*
 * Fills list_item rows from an ItemEntity list with a title, a formatted price and a picture taken
 * from the 100x100 url. As in the grid adapter, the static mBusy flag chooses between setting the
 * picture and showing a placeholder, with the icon tag marking the placeholder case. A real
 * picture comes from a file already in the image folder or from an AsyncImageTask on a one-thread
 * pool.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.taomirror18712.R;

import java.io.File;
import java.util.List;

public class IListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ItemEntity> beanList;
	public static boolean mBusy = false;
	/**
	 * Zero until setChiefList runs, so no rows are bound before it. setChiefList also loads
	 * priceFormat, which getView needs.
	 */
	private int count;
	private String priceFormat;

	public IListAdapter(Context context) {
		this.mContext = context;
	}

	public void setChiefList(List<ItemEntity> chiefList) {
		this.beanList = chiefList;
		count = chiefList.size();
		priceFormat = mContext.getResources().getString(R.string.item_price);
	}

	@Override
	public int getCount() {
		return count;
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
			view = LayoutInflater.from(mContext)
					.inflate(R.layout.list_item, null);
		else
			view = convertView;

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView price = (TextView) view.findViewById(R.id.price);

		title.setText(beanList.get(position).getTitle());
		String priceString = beanList.get(position).getPrice();
		price.setText(String.format(priceFormat, priceString));

		String url = Tools.getImageUrl_100x100(beanList.get(position)
				.getPic_url());
		String path = Tools.getRoot(mContext) + "image/"
				+ Tools.getImageName(url);
		File file = new File(path);
		boolean exist = file.exists();

		// While mBusy is true nothing is decoded or queued. loading_1x shows the file is on disk
		// and downloading_1x that it is not. The tag set to this marks the placeholder state, just
		// as null marks the real one.
		if (!mBusy) {
			if (!exist) {
				AsyncImageTask task = new AsyncImageTask(icon, url);
				task.setFailBitmap(R.drawable.icon);
				task.setImageDir(Tools.getRoot(mContext)
						+ "image/");
				task.setInSampleSize(1);
				ThreadPool.getInstance(1).addTask(task);
			} else {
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
		return view;
	}
}
