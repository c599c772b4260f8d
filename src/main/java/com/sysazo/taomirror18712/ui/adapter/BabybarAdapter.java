/*
 * Fills a bar of icon-and-label cells from a string-array resource and a parallel array of
 * drawable ids, one bar_item layout per cell. Position n shows imageId[n] as the icon background
 * and array[n] as its text, and the cell count follows the image array.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.taomirror18712.R;

public class BabybarAdapter extends BaseAdapter {

	private Context mContext;
	private int count = 0;
	private String[] array;
	private final int[] imageId;

	public BabybarAdapter(Context context) {
		// Five drawables, paired by position with the entries of baby_array.
		this(context, R.array.baby_array, new int[] { R.drawable.buy_2x, R.drawable.preview_2x,
				R.drawable.fitting_2x, R.drawable.add_2x, R.drawable.share_2x });
	}

	/**
	 * A bar of the given labels and pictures, in the same bar_item rows.
	 */
	protected BabybarAdapter(Context context, int arrayId, int[] imageId) {
		this.mContext = context;
		this.imageId = imageId;
		array = context.getResources().getStringArray(arrayId);
	}

	@Override
	public int getCount() {
		// The count comes from imageId, so array must hold at least as many labels or getView
		// fails when it indexes array.
		count = imageId.length;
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
			view = LayoutInflater.from(mContext).inflate(R.layout.bar_item,
					null);
		} else
			view = convertView;
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView text = (TextView) view.findViewById(R.id.text_view);
		icon.setBackgroundResource(imageId[position]);
		text.setText(array[position]);
		return view;
	}
}
