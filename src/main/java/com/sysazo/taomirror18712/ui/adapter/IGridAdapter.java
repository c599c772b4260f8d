/*
 * Shows a grid of ItemEntity cells with a title, a formatted price, a picture and a small marker
 * that appears only when the item has try beans. setChiefList must run first, since it supplies
 * the list and fixes the count. The static mBusy flag chooses between starting the real image and
 * showing a placeholder, and the icon's tag records which was done. A real image is either decoded
 * from a file already in the app root's image folder or handed to an AsyncImageTask on a
 * one-thread pool. Clicks on a cell's picture reach the ItemClickListener with that cell's
 * position.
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

/**
 * 
 * 描述：Grid适配器
 * 
 */
public class IGridAdapter extends BaseAdapter {

	static final String tag = "IGridAdapter";

	private Context mContext;
	private List<ItemEntity> itemList;
	private String priceFormat;
	/**
	 * Static and shared by all instances; while it is true, cells get placeholders instead of
	 * starting image loads.
	 */
	public static boolean mBusy = false;
	private OnIClickListener onIClickListener = null;
	/**
	 * Fixed by setChiefList, so later changes to the list's size are not seen until it is called
	 * again.
	 */
	private int count;

	public IGridAdapter(Context context) {
		this.mContext = context;
		priceFormat = mContext.getResources().getString(R.string.item_price);
	}

	public void setChiefList(List<ItemEntity> chiefList) {
		this.itemList = chiefList;
		count = chiefList.size();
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
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.icon_text_item, null);
		} else
			view = convertView;

		ImageView icon = (ImageView) view.findViewById(R.id.c_icon);
		TextView titleView = (TextView) view.findViewById(R.id.c_title);
		TextView priceView = (TextView) view.findViewById(R.id.c_price);
		ImageView smallImage = (ImageView) view.findViewById(R.id.small_icon);

		loadData(icon, titleView, priceView, smallImage, position);
		setListener(icon, position);
		return view;
	}

	private void loadData(ImageView icon, TextView titleView, TextView priceView,
			ImageView smallImage, int position) {
		titleView.setText(itemList.get(position).getTitle());
		String price = itemList.get(position).getPrice();
		priceView.setText(String.format(priceFormat, price));
		String url = Tools.getImageUrl_220x220(itemList.get(position)
				.getPic_url());
		String path = Tools.getRoot(mContext) + "image/"
				+ Tools.getImageName(url);
		File file = new File(path);
		boolean exist = file.exists();

		// The tag is null once a real image is set or queued, and the adapter itself while a
		// placeholder is shown. loading_2x means the file is already on disk, and downloading_2x
		// means it is not.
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
				icon.setImageResource(R.drawable.loading_2x);
			else
				icon.setImageResource(R.drawable.downloading_2x);
			icon.setTag(this);
		}

		if (hasIcon(position))
			smallImage.setVisibility(View.VISIBLE);
		else
			smallImage.setVisibility(View.GONE);
	}

	/**
	 * True only when try beans is non-null and non-empty.
	 */
	private boolean hasIcon(int position) {
		return (itemList.get(position).getTryBeans() == null || (itemList
				.get(position).getTryBeans().size() <= 0)) ? false : true;
	}

	/**
	 * A new listener is made on every bind, so a recycled view always reports its current
	 * position.
	 */
	private void setListener(View view, int position) {
		onIClickListener = new OnIClickListener();
		onIClickListener.setPosition(position);
		view.setOnClickListener(onIClickListener);
	}

	private class OnIClickListener implements View.OnClickListener {

		private int position = 0;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, clicks do nothing.
			if (itemClickListener != null)
				itemClickListener.onItemClick(v, position);
		}
	}

	private ItemClickListener itemClickListener = null;

	/**
	 * 
	 * 功能：itemClick回调接口
	 * 
	 */
	public static interface ItemClickListener {

		/**
		 * 
		 * @param v
		 *            是哪个控件被点击了
		 * @param position
		 *            位置
		 * 
		 */
		public void onItemClick(View v, int position);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ItemClickListener getItemClickListener() {
		return itemClickListener;
	}
}
