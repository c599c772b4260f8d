/*
 * Feeds a grid one try_item cell per path, decoding each picture at half size through the shared
 * BitmapManager.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.taomirror18712.R;

import java.util.ArrayList;

/**
 * Grid of the try-on pictures at the given paths; a null list shows nothing.
 */
public class ChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> pathList;

	public ChoiceAdapter(Context context, ArrayList<String> pathList) {
		this.mContext = context;
		this.pathList = pathList;
	}

	@Override
	public int getCount() {
		return pathList == null ? 0 : pathList.size();
	}

	@Override
	public Object getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused as it is; a new one is inflated only when convertView is null.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.try_item, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// Sample size 2 halves width and height, leaving a quarter of the pixels; the bitmap stays
		// cached under path#2, so scrolling back needs no new decode.
		icon.setImageBitmap(BitmapManager.getInstance().getNormalBitmap(pathList.get(position), 2));
		return view;
	}
}
