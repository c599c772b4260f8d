/*
 * Lists the saved collection held by a CollectController, one collect_item row per map entry. The
 * constructor and remove copy the map's keys into keyList, so a row position can be turned into a
 * key and then into a Bean. The Bean's icon file under the app root's collect folder, its title
 * and its formatted price fill the row. The static editable flag, shared by every instance,
 * decides whether each row's small icon is visible.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.mirror.controller.CollectController;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.Tools;
import com.sysazo.taomirror18712.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollAdapter extends BaseAdapter {

	private Context mContext;
	private CollectController controller;
	private List<String> keyList;
	private Map<String, CollectController.Bean> infoMap;
	/**
	 * Static, so setting it changes every CollAdapter; rows pick up the new value the next time
	 * they are bound.
	 */
	public static boolean editable = false;
	private String priceFormat;

	public CollAdapter(Context context, CollectController controller) {
		this.mContext = context;
		this.controller = controller;
		infoMap = controller.getCollList();
		keyList = new ArrayList<String>();
		priceFormat = context.getResources().getString(R.string.item_price);
		// Key order is the map's iteration order, and that order fixes the row order.
		for (String key : infoMap.keySet()) {
			keyList.add(key);
		}
	}

	public Map<String, CollectController.Bean> getInfoMap() {
		return infoMap;
	}

	public List<String> getKeyList() {
		return keyList;
	}

	/**
	 * Drops the cached bitmap stored under name and has the controller remove the entry. It then
	 * re-reads the map and rebuilds keyList, so positions match the new map. It does not call
	 * notifyDataSetChanged itself.
	 */
	public void remove(String num_iid, String name) {
		BitmapManager.getInstance().removeBitmap(name);
		controller.remove(num_iid, name);
		infoMap = controller.getCollList();
		List<String> keys = new ArrayList<String>();
		for (String key : infoMap.keySet()) {
			keys.add(key);
		}
		this.keyList = keys;
	}

	@Override
	public int getCount() {
		return infoMap != null ? infoMap.size() : 0;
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
		ViewHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.collect_item,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.c_icon);
			holder.titleView = (TextView) view.findViewById(R.id.c_title);
			holder.priceView = (TextView) view.findViewById(R.id.c_price);
			holder.smallIcon = (ImageView) view.findViewById(R.id.small_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		loadData(holder.icon, holder.titleView, holder.priceView, position);
		// INVISIBLE rather than GONE keeps the small icon's space in the row.
		if (editable)
			holder.smallIcon.setVisibility(View.VISIBLE);
		else
			holder.smallIcon.setVisibility(View.INVISIBLE);
		return view;
	}

	private void loadData(ImageView iconView, TextView titleView, TextView priceView,
			int position) {
		// When no bean exists for the key, the views are left as they were, which on a recycled
		// row means the previous row's content.
		CollectController.Bean bean = infoMap.get(keyList.get(position));
		if (bean != null) {
			String path = Tools.getRoot(mContext) + "collect/"
					+ bean.icon;
			String title = bean.title;
			String price = bean.price;

			iconView.setImageBitmap(BitmapManager.getInstance()
					.getNormalBitmap(path, 2));
			titleView.setText(title);
			priceView.setText(String.format(priceFormat, price));
		}
	}

	private final class ViewHolder {
		ImageView icon;
		TextView titleView;
		TextView priceView;
		ImageView smallIcon;
	}
}
